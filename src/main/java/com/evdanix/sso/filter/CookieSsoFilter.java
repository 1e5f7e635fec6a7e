/*
 * Guards requests in a Shiro filter chain with a ticket cookie that a remote SSO verification
 * endpoint checks. Paths the IPathMatch accepts pass untouched. Otherwise, a missing ticket, or
 * one the endpoint answers with the failure code, leads to a redirect to the SSO login URL, which
 * carries the current URL as its return target. Nothing is kept between calls, so every guarded
 * request with a ticket costs one HTTPS round trip.
 */
package com.evdanix.sso.filter;

import com.evdanix.common.constant.SsoCommon;
import com.evdanix.common.utils.CookieUtils;
import com.evdanix.common.utils.HttpClientUtil;
import com.evdanix.common.utils.UrlEscapeUtil;
import com.evdanix.sso.sv.path.ExcludePathMath;
import com.evdanix.sso.sv.path.IPathMatch;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieSsoFilter extends PathMatchingFilter {
	private static final Logger logger = LoggerFactory.getLogger(CookieSsoFilter.class);
	private IPathMatch pathMatch=new ExcludePathMath();
	public void setPathMatch(IPathMatch pathMatch) {
		this.pathMatch = pathMatch;
	}
	@Override
	protected boolean onPreHandle(ServletRequest request,
			ServletResponse response, Object mappedValue) throws Exception {
		try {
			HttpServletRequest req = (HttpServletRequest) request;
			HttpServletResponse resp = (HttpServletResponse) response;
			String path = req.getServletPath();
			//判断是否需要过滤的路径 
			if(pathMatch.pathMatch(path)){
				return true;
			}
			//获取ticket
			String ticket= CookieUtils.getCookie(req, SsoCommon.TICEKT_KEY);
			// StringUtils.isEmpty is tested first, so an absent or empty cookie redirects without
			// calling the endpoint.
			if(StringUtils.isEmpty(ticket) || validate(ticket)==SsoCommon.VERIFICATION_STATUS_CODE){
				//重定向到sso地址并携带其返回url
				StringBuffer returnUrl=req.getRequestURL();
				String ssoLoginUrl=SsoCommon.LOGIN_URL;
				// getRequestURL carries no query string, so the parameter map is handed to
				// UrlEscapeUtil alongside it.
				Map reqMap = req.getParameterMap();
				String escapeParam=UrlEscapeUtil.appendUrl(reqMap);
				String lastUrl=UrlEscapeUtil.getReturnUrl(returnUrl.toString(),escapeParam);
				String finalUrl=UrlEscapeUtil.getLastUrl(ssoLoginUrl, lastUrl);
				WebUtils.issueRedirect(req, resp, finalUrl);
				logger.debug("当前url需要登录才能访问!");
				return false;
			}
			logger.debug("当前url不需要登录就能访问!");
			return true;
		} catch (Exception e) {
			// Any failure lands here, including a reply that Long.valueOf cannot parse; it is
			// logged and false is returned with no redirect written.
			logger.error(e.getMessage(),e);
		}
		return false;
	}

	/**
	 * Posts the ticket and the current millis to the verification URL. An empty reply maps to the
	 * failure code, and any other reply is parsed as a Long, e.g. "42" gives 42.
	 */
	private Long validate(String ticket) {
		Map<String, String> param=new HashMap<String, String>();
		param.put("ticket", ticket);
		param.put("timestarp", String.valueOf(System.currentTimeMillis()));
		String res=HttpClientUtil.connectPostHttps(SsoCommon.VERIFICATION_URL, param);
		if(StringUtils.isEmpty(res)){
			return SsoCommon.VERIFICATION_STATUS_CODE;
		}
		return Long.valueOf(res);
	}

	
}
