package com.evdanix.sso.sv;

import com.evdanix.model.mars.authority.AuthorityUsers;

import javax.servlet.http.HttpServletRequest;

/**
 * login fetches a user by ID. The hooks receive the current request around login and logout.
 */
public abstract interface ISessionClient
{
  public abstract AuthorityUsers login(Long userId);

  public abstract void beforeLogin(HttpServletRequest request);

  public abstract void afterLogin(HttpServletRequest request);

  public abstract void beforeLogout(HttpServletRequest request);

  public abstract void afterLogout(HttpServletRequest request);

  public abstract void logout();
}
