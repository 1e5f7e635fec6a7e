/*
 * Repeats six SsoCommon constants with the same values; editing either copy does not update the
 * other.
 */
package com.evdanix.common.constant;

public class SystemConstant {

    public static final int PASSWORD_BIT = 8;
    /**
     * 登录 cookie 的 key
     */
    public static final String LOGIN_COOKIE_KEY = "LCK";

    public static final String SHIRO_COOKIE_SESSION_KEY = "SID";

    public static final int COOKIE_ONEDAY = 60 * 60 * 24;//天

    public static final int DEFAULT_COOKIE_AGE = -1;
    /**
     * 用户具有的菜单(前台缓存 key)
     */
    public static final String USER_MENU = "user_menu";
    
}
