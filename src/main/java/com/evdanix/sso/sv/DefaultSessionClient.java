/*
 * Fills the login hooks around Shiro: beforeLogin wipes every session attribute and, for an
 * authenticated subject, drops its cached authorization from the realm; afterLogin reads the user
 * stored in the session and logs the subject in with the user's id and password. Both logout hooks
 * do nothing.
 */
package com.evdanix.sso.sv;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.model.mars.authority.AuthorityUsers;
import com.evdanix.sso.shiro.realm.DuiaAuthRealm;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionClient extends AbstractSessionClient {
	private static Logger logger = LoggerFactory.getLogger(DefaultSessionClient.class);

	@Override
	public void afterLogin(HttpServletRequest request) {
		HttpSession session = request.getSession();
		AuthorityUsers user = (AuthorityUsers)session.getAttribute(SessionConstant.LOGIN_USER);

		// Because beforeLogin clears the session, the user must be stored between the two hooks,
		// or nothing is logged in.
		if (user == null) {
			return;
		}
		Subject subject = SecurityUtils.getSubject();

		UsernamePasswordToken token = new UsernamePasswordToken(String.valueOf(user.getId()), user.getPassword());

		// Shiro's login throws if the realm rejects the token, and this method does not catch it.
		subject.login(token);
	}

	@Override
	public void afterLogout(HttpServletRequest request) {
	}
	@Override
	public void beforeLogout(HttpServletRequest request) {
	}
	@SuppressWarnings("unchecked")
	@Override
	public void beforeLogin(HttpServletRequest request) {
		HttpSession session = request.getSession();
		Enumeration<String> keys = session.getAttributeNames();

		if (keys != null) {
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				session.removeAttribute(key);
			}
		}

		if (SecurityUtils.getSubject().isAuthenticated()) {
			RealmSecurityManager securityManager = (RealmSecurityManager)SecurityUtils.getSecurityManager();

			// Only the first configured realm is used, and it must be a DuiaAuthRealm or the cast
			// fails.
			DuiaAuthRealm userRealm = (DuiaAuthRealm)securityManager.getRealms().iterator().next();
			userRealm.getAuthorizationCache().remove(SecurityUtils.getSubject().getPrincipals());
		}
	}
}
