package com.evdanix.sso.filter;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.web.filter.authc.UserFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * Changes only how Shiro's UserFilter redirects an unauthenticated user: the login URL gets the
 * request URL, URL-encoded as UTF-8, appended under the parameter named by returnParam.
 */
public class LoginSsoFilter extends UserFilter {
	private String returnParam;
	
	public void setReturnParam(String returnParam) {
		this.returnParam = returnParam;
	}
	@Override
	protected void redirectToLogin(ServletRequest request,
			ServletResponse response) throws IOException {
		String loginUrl = getLoginUrl();
		HttpServletRequest req=(HttpServletRequest)request;
		String url = req.getRequestURL().toString();
		if (StringUtils.isNotEmpty(loginUrl) && StringUtils.isNotEmpty(returnParam)) {
			if (loginUrl.indexOf("?") != -1) {
				loginUrl += "&"+returnParam+"=" + URLEncoder.encode(url, "UTF-8");
			} else {
				loginUrl += "?"+returnParam+"=" + URLEncoder.encode(url, "UTF-8");
			}
		}
		WebUtils.issueRedirect(request, response, loginUrl);
		
	}

}
