/*
 * Checks that the realm authenticates a token only against the user stored in the current session.
 * With no session user, with a different id, or with a different password, login throws
 * AuthenticationException. Only the matching pair authenticates the subject.
 */
package com.evdanix.sso.shiro.realm;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.model.mars.authority.AuthorityUsers;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.Test;

public class DuiaAuthRealmTest {

	@Test
	public void acceptsOnlyTheTokenOfTheSessionUser() {
		Subject subject = new Subject.Builder(new DefaultSecurityManager(new DuiaAuthRealm())).buildSubject();
		// Binding makes this subject the thread's current one for the login calls. The finally
		// block unbinds it so later tests on the thread start clean.
		ThreadContext.bind(subject);
		try {
			assertThrows(AuthenticationException.class, () -> subject.login(new UsernamePasswordToken("1", "alice-pw")));

			AuthorityUsers user = new AuthorityUsers();
			user.setId(1L);
			user.setPassword("alice-pw");
			// The token's username is checked against the user's id, so "1" matches id 1L and "2"
			// does not.
			subject.getSession().setAttribute(SessionConstant.LOGIN_USER, user);
			assertThrows(AuthenticationException.class, () -> subject.login(new UsernamePasswordToken("2", "alice-pw")));
			assertThrows(AuthenticationException.class, () -> subject.login(new UsernamePasswordToken("1", "other")));

			subject.login(new UsernamePasswordToken("1", "alice-pw"));
			assertTrue(subject.isAuthenticated());
		} finally {
			ThreadContext.unbindSubject();
		}
	}
}
