/*
 * Keeps the Shiro session in step with the SSO ticket cookie on every path the IPathMatch does not
 * accept. A missing cookie logs out and redirects to SSO login. A cookie equal to the ticket
 * stored in the session under "s_t" passes with no remote call. Any other cookie is verified
 * remotely, and the returned user id is logged in through the session client. The client's hooks
 * run as beforeLogout for a missing cookie, logout after a rejected ticket, and beforeLogin,
 * login, afterLogin after an accepted one.
 */
package com.evdanix.sso.filter;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.common.utils.CookieUtils;
import com.evdanix.common.utils.HttpClientUtil;
import com.evdanix.common.utils.RequestUtil;
import com.evdanix.common.utils.ShiroUtils;
import com.evdanix.model.mars.authority.AuthorityUsers;
import com.evdanix.sso.sv.AbstractSessionClient;
import com.evdanix.sso.sv.DefaultSessionClient;
import com.evdanix.sso.sv.path.ExcludePathMath;
import com.evdanix.sso.sv.path.IPathMatch;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分为session版和cookie版
 * */
public class SessionSsoFilter extends PathMatchingFilter {
	private static final Logger logger = LoggerFactory.getLogger(SessionSsoFilter.class);
	private IPathMatch pathMatch=new ExcludePathMath();
	/**
	 * Replaceable through setSessionClient; it receives every login and logout step this filter
	 * drives.
	 */
	private AbstractSessionClient sessionClient = new DefaultSessionClient();
	

	public void setPathMatch(IPathMatch pathMatch) {
		this.pathMatch = pathMatch;
	}

	public void setSessionClient(AbstractSessionClient sessionClient) {
		this.sessionClient = sessionClient;
	}

	@Override
	protected boolean onPreHandle(ServletRequest request,
			ServletResponse response, Object mappedValue) throws Exception {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		Session session=ShiroUtils.getSession();
		String path = req.getServletPath();
		//判断是否需要过滤的路径 
		if(!pathMatch.pathMatch(path)){
			try {
				String sessionTicket=(String)session.getAttribute("s_t");
				String cookieTicket= CookieUtils.getCookie(req, SsoCommon.TICEKT_KEY);
				boolean isCookieTicket = StringUtils.isNotBlank(cookieTicket);
				if(!isCookieTicket){
					logger.debug("cookieTicket为空，退出登录，继续访问");
					sessionClient.beforeLogout(req);
					toLogin(req,resp);
					return false;
				}else{
					// "s_t" stays null until a ticket has verified, so the first request after an
					// SSO login always goes to the remote check.
					if(cookieTicket.equals(sessionTicket)){
						logger.debug("cookieTicket和sessionTicket相等，放行");
						return true;
					}
					//验证cookie是否过期
					Long userId=validate(cookieTicket);
					if(userId==SsoCommon.VERIFICATION_STATUS_CODE){
						// Both the servlet session and the session client are cleared before the
						// redirect.
						req.getSession().invalidate();
						sessionClient.logout();
						//重定向到sso地址并携带其返回url
						toLogin(req,resp);
						logger.debug("ticket失效!");
						return false;
					}
					logger.debug("sessionClient:"+sessionClient);
					sessionClient.beforeLogin(req);
					AuthorityUsers user=sessionClient.login(userId);
					// A null user is not stored, yet the ticket below still is, so the next
					// request with this cookie passes on the "s_t" match alone.
					if(user!=null){
						session.setAttribute(SessionConstant.LOGIN_USER, user);
					}
					session.setAttribute("s_t", cookieTicket);
					sessionClient.afterLogin(req);
					logger.debug("session:"+session);
					logger.debug("session保存成功!");
					return true;
				}
			} catch (IllegalStateException iex) {
				toLogin(req,resp);
			} catch (Exception ex){
				logger.error("filtererror:{}",ex);
			}
			return false;
		}else{
			return true;
		}
	}

	private void toLogin(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String ssoLoginUrl=SsoCommon.LOGIN_URL;
		StringBuffer returnUrl=request.getRequestURL();
		String finalUrl=RequestUtil.getFinalUrl(request,ssoLoginUrl, returnUrl.toString());
		WebUtils.issueRedirect(request, response, finalUrl);
	}

	/**
	 * An empty ticket returns the failure code without a call. Otherwise the reply body is parsed
	 * as the user id, e.g. "1024" gives 1024, and a non-numeric body throws into the caller's
	 * catch.
	 */
	private Long validate(String ticket) {
		if(StringUtils.isEmpty(ticket)){
			return SsoCommon.VERIFICATION_STATUS_CODE;
		}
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
