package com.evdanix.sso.shiro.realm;

import com.alibaba.fastjson.JSON;
import com.evdanix.common.bean.ResultMsg;
import com.evdanix.common.constant.SsoCommon;
import com.evdanix.common.permission.Permission;
import com.evdanix.common.utils.HttpClientUtil;
import com.evdanix.common.utils.ShiroUtils;
import com.evdanix.model.mars.authority.AuthorityUsers;

import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * Realm for users signed in through SSO. Authentication accepts only a token of the user that
 * SessionSsoFilter stored in the session (id as username, and that user's password); the principal
 * is the user id. Authorization loads the user's permissions from the SSO server as
 * "menu:oper:sku" codes.
 */
public class DuiaAuthRealm extends AuthorizingRealm {

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		AuthorityUsers user = ShiroUtils.getSessionUser();
		if (user == null || !String.valueOf(user.getId()).equals(token.getUsername())) {
			throw new UnknownAccountException("session 中没有该用户:" + token.getUsername());
		}
		return new SimpleAuthenticationInfo(user.getId(), user.getPassword(), getName());
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(SsoCommon.USER_ID, String.valueOf(principals.getPrimaryPrincipal()));
		String res = HttpClientUtil.invokeGet(SsoCommon.GET_AUTH, param);
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		ResultMsg resultMsg = JSON.parseObject(res, ResultMsg.class);
		if (resultMsg != null && resultMsg.getData() != null) {
			for (Permission permission : JSON.parseArray(JSON.toJSONString(resultMsg.getData()), Permission.class)) {
				String code = permission.toCode();
				if (code != null) {
					info.addStringPermission(code);
				}
			}
		}
		return info;
	}
}
