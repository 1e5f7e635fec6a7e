/*
 * Holds the session key for the logged-in user and the prefix of Shiro session keys in Redis.
 */
package com.evdanix.common.constant;

import java.io.Serializable;

public class SessionConstant implements Serializable {


    /**
     * 登录后用户放入session的key
     */
    public static final String LOGIN_USER = "login_user";


    /**
     * redis 中 session key 的前缀
     */
    public static final String REDIS_SESSION_KEY_PREFIX = "shiro-session:";

}
