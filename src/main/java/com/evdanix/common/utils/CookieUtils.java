/*
 * Finds one cookie's value in a servlet request by exact, case-sensitive name.
 */
package com.evdanix.common.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * cookie 帮助类
 */
public class CookieUtils {

    /**
     * 取出名为 name 的 cookie 的值，请求中没有时为 null
     */
    public static String getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        // The servlet API returns null, not an empty array, when the request carries no cookies.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // The first match wins when two cookies share a name.
                if (name.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }
}
