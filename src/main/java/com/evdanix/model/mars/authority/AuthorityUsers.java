/*
 * Plain bean for the session user. DuiaAuthRealm accepts a token only when its username equals
 * String.valueOf(id), and it takes password as the stored credential. Both must be set before
 * Shiro authenticates the user.
 */
package com.evdanix.model.mars.authority;

import java.io.Serializable;

/**
 * 描述：SSO 登录的后台用户，登录后放入 session（key 为 login_user）
 */
public class AuthorityUsers implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private Long id;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
