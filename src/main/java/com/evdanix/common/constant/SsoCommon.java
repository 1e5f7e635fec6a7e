/*
 * Gathers the cookie names, Redis key prefixes and single sign-on endpoint addresses. Each
 * endpoint constant is SSO_URL followed by a path. Six constants from PASSWORD_BIT down to
 * USER_MENU repeat SystemConstant with identical values, so changing one copy leaves the other as
 * it was.
 */
package com.evdanix.common.constant;

import com.evdanix.common.utils.JProperties;

public class SsoCommon {
    /*cookie key*/
    public static final String TICEKT_KEY = "s_t";
    /*cookie 域 */
    public static final String COOKIE_DOMAIN = "company.example";
    /**
     * 登录后进行跳转的url参数
     */
    public static final String RETURN_URL = "returnUrl";

    /**
     * Read from the "sso" properties once, during class initialization. Every URL constant below
     * is built from this value by concatenation.
     */
    public static final String SSO_URL =JProperties.getProperties(JProperties.loadProperties("sso"),"url");
    /*登录url 地址*/
    public static final String LOGIN_URL=SSO_URL+"/lg";

    /***判断token是否已经时过期**/
    public static final Long VERIFICATION_STATUS_CODE = 0L;

    /*cookie path*/
    public static final String COOKIE_PATH = "/";

    /*验证 地址*/
    public static final String VERIFICATION_URL=SSO_URL+"/user/validate";

    /***获取用户的菜单**/
    public static final String GET_MENU=SSO_URL+"/g-m";
    /***用户id key**/
    public static final String USER_ID="userId";

    /**
     * sso客户端key
     */
    public static final String USERS_CLIENT = "login_user";


    /**
     * 获取用户的url
     */
    public static final String GETUSERINFO_URL = SSO_URL+"/user/findUserById";

    /*存redis前缀*/
    public static final String DUIA_BACK_LOGIN_CACHE = "duia.back.login:";
    
    /**
     * 获取用户权限的地址
     */
    public static final String GET_AUTH = SSO_URL+"/user/g-auth";
    
    /*存redis前缀*/
    public static final String DUIA_AUTH_CACHE = "duia.sso.auth:";
    
    public static final int PASSWORD_BIT = 8;
    
    /**
     * 登录 cookie 的 key
     */
    public static final String LOGIN_COOKIE_KEY = "LCK";

    public static final String SHIRO_COOKIE_SESSION_KEY = "SID";

    /**
     * 86400 seconds.
     */
    public static final int COOKIE_ONEDAY = 60 * 60 * 24;//天

    /**
     * A negative value, when used as a servlet cookie max age, makes the cookie last only until
     * the browser closes.
     */
    public static final int DEFAULT_COOKIE_AGE = -1;
    
    /**
     * 用户具有的菜单(前台缓存 key)
     */
    public static final String USER_MENU = "user_menu";
    
    /**
     * sso 参数 key
     */
    public static final String SSO_PARAMS = "sso_params";

}
