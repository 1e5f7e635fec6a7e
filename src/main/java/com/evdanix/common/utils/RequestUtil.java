/*
 * Builds a login redirect URL: the request's parameters are appended to the given return URL, the
 * result is escaped, and it is attached to the SSO login URL.
 */
package com.evdanix.common.utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 类描述：请求帮助类
 */
public class RequestUtil {
	/**
	 * 
	 * 方法说明： 功能描述：获取最终需要跳转的URL地址
	 */
	public static String getFinalUrl(HttpServletRequest req, String ssoLoginUrl, String returnUrl) {
		// getParameterMap maps each name to a String[]; appendUrl uses only the first value of
		// each.
		Map reqMap = req.getParameterMap();
		String escapeParam = UrlEscapeUtil.appendUrl(reqMap);
		String lastUrl = UrlEscapeUtil.getReturnUrl(returnUrl, escapeParam);
		return UrlEscapeUtil.getLastUrl(ssoLoginUrl, lastUrl);
	}
}
