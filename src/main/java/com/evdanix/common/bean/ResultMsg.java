/*
 * Plain serializable bean that JSON parsing fills from an SSO reply; data stays an untyped Object,
 * so DuiaAuthRealm re-serializes it and parses it again as a list of Permission.
 */
package com.evdanix.common.bean;

import java.io.Serializable;

/**
 * 描述：SSO 服务返回的结果：状态码、提示信息和数据
 */
public class ResultMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 状态码
     */
    private int ret;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 数据
     */
    private Object data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
