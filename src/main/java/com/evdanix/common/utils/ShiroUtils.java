/*
 * Reads the signed-in user through Shiro's thread-bound subject, so calls need a subject or
 * security manager reachable from SecurityUtils; the tests bind one with ThreadContext.bind.
 */
package com.evdanix.common.utils;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.model.mars.authority.AuthorityUsers;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;

/**
 * shiro 帮助类
 */
public class ShiroUtils {

    /**
     * 当前 subject 的 session，没有时新建
     */
    public static Session getSession() {
        return SecurityUtils.getSubject().getSession();
    }

    /**
     * session 中登录的用户（key 为 login_user），没有登录时为 null
     */
    public static AuthorityUsers getSessionUser() {
        // Any other object stored under that key makes this cast throw ClassCastException.
        return (AuthorityUsers) getSession().getAttribute(SessionConstant.LOGIN_USER);
    }
}
