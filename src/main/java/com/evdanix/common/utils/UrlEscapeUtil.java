/*
 * Turns request parameters and a return URL into one escaped value that can sit inside another
 * URL's query string. appendUrl joins parameters as key=value pairs, getReturnUrl adds them to the
 * return URL and escapes the whole string, and getLastUrl attaches that as the SSO return
 * parameter. deEscapeUrl reverses escapeByValue.
 */
package com.evdanix.common.utils;

import com.evdanix.common.constant.SsoCommon;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL转义
 */
public class UrlEscapeUtil {

    private static Logger logger = LoggerFactory.getLogger(UrlEscapeUtil.class);

    /**
     * 转义规则
     */
    public static String escapeByValue(String url) {
        // replaceAll treats each search string as a regex, so "?" must be written as "\\?" while
        // the other characters match literally.
        // url中带有%: escaped first, so the escapes written below are not escaped again
        url = url.replaceAll("%", "%25");
        url = url.replaceAll("/", "%2F");
        url = url.replaceAll("=", "%3D");
        url = url.replaceAll(":", "%3A");
        url = url.replaceAll("&", "%26");
        url = url.replaceAll("\\?", "%3F");
        url = url.replaceAll(">", "%3E");
        url = url.replaceAll("<", "%3C");
        url = url.replaceAll("#", "%23");
        return url;
    }

    /**
     * 反转义
     */
    public static String deEscapeUrl(String url) throws IOException {
        // The other escapes are decoded first and %25 last. That way a % restored from %25 cannot
        // join the following characters into a new escape; e.g. "%252F" becomes "%2F", not "/".
        url = url.replaceAll("%2F", "/");
        url = url.replaceAll("%3D", "=");
        url = url.replaceAll("%3A", ":");
        url = url.replaceAll("%26", "&");
        url = url.replaceAll("%3F", "?");
        url = url.replaceAll("%3C", "<");
        url = url.replaceAll("%3E", ">");
        url = url.replaceAll("%23", "#");
        url = url.replaceAll("%25", "%");

        return url;
    }

    /**
     * 方法说明： 功能描述：拼接url和map中的参数
     */
    public static String appendUrl(Map<String, Object> map) {
        // Keys and values are not escaped here; the whole joined string is escaped later in
        // getReturnUrl.
        StringBuffer strBuff = new StringBuffer();
        int count = 0;
        for (String key : map.keySet()) {
            Object value = map.get(key);
            String paramValue = null;
            // Servlet parameter maps hold String[] values; other values are turned into text with
            // toString.
            if (value instanceof String[]) {
                paramValue = ((String[]) value)[0];
            } else {
                paramValue = value.toString();
            }
            // Pairs whose value is null are skipped. The counter tracks only appended pairs, so
            // "&" appears only between written pairs; e.g. {a=[1], b=[2]} gives "a=1&b=2", in the
            // map's key order.
            if (paramValue != null) {
                if (count > 0) {
                    key = "&" + key;
                }
                strBuff.append(key + "=" + paramValue);
                count++;
            }
        }
        return strBuff.toString();
    }



    public static String getReturnUrl(String url, String escapeParam) {

        // With parameters present, "/p" and "a=1" become "/p?a=1", escaped to "%2Fp%3Fa%3D1".
        // Otherwise only the URL is escaped.
        if (StringUtils.isNotBlank(escapeParam)) {
            String returnUrl = url + "?" + escapeParam;
            return escapeByValue(returnUrl);
        }
        return escapeByValue(url);
    }

    public static String getLastUrl(String ssoLoginUrl, String returnUrl) {
        // A blank return URL yields the bare login URL. Because returnUrl has been escaped, its
        // own ?, & and = cannot split the outer query.
        return StringUtils.isNotBlank(returnUrl) ? ssoLoginUrl + "?" + SsoCommon.RETURN_URL + "=" + returnUrl : ssoLoginUrl;
    }
}
