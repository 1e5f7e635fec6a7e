/*
 * Fetches a user record over HTTP by id and parses the JSON reply into a user object, and logs out
 * the current Shiro subject; subclasses supply the request hooks.
 */
package com.evdanix.sso.sv;

import com.alibaba.fastjson.JSON;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.common.utils.HttpClientUtil;
import com.evdanix.model.mars.authority.AuthorityUsers;

import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSessionClient implements ISessionClient{
	private static Logger logger = LoggerFactory.getLogger(AbstractSessionClient.class);

	@Override
	public AuthorityUsers login(Long userId) {
		try {
			Map<String,String> params = new HashMap<String, String>();
			// 根据ID值存入map
			params.put(SsoCommon.USER_ID,userId.toString());
			logger.debug("获取用户接口需要传入的参数:"+params);
			String result = HttpClientUtil.invokeGet(SsoCommon.GETUSERINFO_URL,params);
			logger.debug("获取用户接口返回值:"+result);
			AuthorityUsers user = new AuthorityUsers();
			// A null reply yields an empty user object, not null; only an exception makes the
			// method return null.
			if(result!=null){
				// 把String值转换为后台对象,主要是用 JSON 的方式进行转换（返回String，需要转换为对象）
				user = JSON.parseObject(result, AuthorityUsers.class);
				logger.debug("将返回值转换为对象:"+user);
			}
			return user;
		} catch (Exception ex) {
			// Failures are logged only at debug level, so callers must check for null.
			logger.debug("error:"+ex.getMessage());
			return null;
		}
	}

	@Override
	public void logout() {
		Subject subject = SecurityUtils.getSubject();
		if (subject != null && subject.isAuthenticated()) {
			subject.logout();
		}
	}
}
