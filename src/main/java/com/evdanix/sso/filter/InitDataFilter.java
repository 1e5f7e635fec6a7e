/*
 * Loads per-user data from a remote menu endpoint into the Shiro session once, then lets the
 * request through with the SSO base URL set as a request attribute. Excluded paths skip all of it.
 * The session attribute SSO_PARAMS acts as the cache: the remote call is made only while it is
 * null, and a reply without data leaves it null, so the next request tries again.
 */
package com.evdanix.sso.filter;

import com.alibaba.fastjson.JSON;
import com.evdanix.common.bean.ResultMsg;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.common.utils.HttpClientUtil;
import com.evdanix.common.utils.ShiroUtils;
import com.evdanix.model.mars.authority.AuthorityUsers;
import com.evdanix.sso.sv.path.ExcludePathMath;
import com.evdanix.sso.sv.path.IPathMatch;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.session.Session;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitDataFilter extends PathMatchingFilter{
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
			String path = req.getServletPath();
			//判断是否需要过滤的路径 
			if(pathMatch.pathMatch(path)){
				return true;
			}
			Session session = ShiroUtils.getSession();
			AuthorityUsers user= ShiroUtils.getSessionUser();
			if(user==null){
				// With no logged-in user, this exception is caught below, so the request is
				// refused with false rather than passed on.
				throw new NullPointerException("没有登录的用户!");
			}
			Object data=session.getAttribute(SsoCommon.SSO_PARAMS);
			if(data==null&&(user!=null&&user.getId()!=null)){
				Map<String,String> param=new HashMap<String,String>();
				param.put("uid", String.valueOf(user.getId()));
				param.put("timestrap", String.valueOf(System.currentTimeMillis()));
				String res=HttpClientUtil.connectPostHttps(SsoCommon.GET_MENU, param);
				// A reply without data stores nothing; a reply that fastjson cannot parse throws
				// into the catch, which refuses the request.
				ResultMsg resultMsg = JSON.parseObject(res, ResultMsg.class);
				if (resultMsg != null && resultMsg.getData() != null) {
					data=resultMsg.getData();
					session.setAttribute(SsoCommon.SSO_PARAMS, data);
				}
			}
			req.setAttribute("SSO_URL", SsoCommon.SSO_URL);
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		return false;
	}

	
}
