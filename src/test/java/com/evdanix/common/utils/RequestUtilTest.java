/*
 * Checks how RequestUtil.getFinalUrl builds the SSO login redirect. The current page and its
 * request parameters become the returnUrl, URL-encoded exactly once, and a page without parameters
 * gets no "?".
 */
package com.evdanix.common.utils;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RequestUtilTest {

    /**
     * The proxy answers only getParameterMap and returns null for every other method, so these
     * inputs reach the code only through the parameter map.
     */
    private static HttpServletRequest requestWith(Map<String, String[]> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(RequestUtilTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> "getParameterMap".equals(method.getName()) ? params : null);
    }

    @Test
    public void loginUrlCarriesThePageAndItsParametersEscapedOnce() throws Exception {
        // A LinkedHashMap fixes the order a then b, which the expected string depends on.
        Map<String, String[]> params = new LinkedHashMap<>();
        params.put("a", new String[] {"1"});
        // The second value of b is expected to be dropped; only the first, "x", appears.
        params.put("b", new String[] {"x", "ignored"});

        String url = RequestUtil.getFinalUrl(requestWith(params), "http://sso/lg", "http://app:8080/page");

        String returnUrl = "http%3A%2F%2Fapp%3A8080%2Fpage%3Fa%3D1%26b%3Dx";
        assertEquals("http://sso/lg?returnUrl=" + returnUrl, url);
        // A single decode yields the plain page URL, showing the value is not double-encoded.
        assertEquals("http://app:8080/page?a=1&b=x", URLDecoder.decode(returnUrl, "UTF-8"));
    }

    @Test
    public void pageWithoutParametersGetsNoQuery() {
        String url = RequestUtil.getFinalUrl(requestWith(new LinkedHashMap<>()), "http://sso/lg", "http://app/page");

        assertEquals("http://sso/lg?returnUrl=http%3A%2F%2Fapp%2Fpage", url);
    }
}
