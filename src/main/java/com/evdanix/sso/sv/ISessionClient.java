/*
 * Contract for a session client: fetch a user by id, log out, and run hooks before and after login
 * and logout for a request.
 */
package com.evdanix.sso.sv;

import com.evdanix.model.mars.authority.AuthorityUsers;

import javax.servlet.http.HttpServletRequest;

public interface ISessionClient {
	public AuthorityUsers login(Long userId);

	public void beforeLogin(HttpServletRequest request);

	public void afterLogin(HttpServletRequest request);

	public void beforeLogout(HttpServletRequest request);

	public void afterLogout(HttpServletRequest request);

	public void logout();
}
