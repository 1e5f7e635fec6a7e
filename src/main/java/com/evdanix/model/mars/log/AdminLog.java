/*
 * Serializable bean for one admin operation, built by the log advice. LogAspectjTest reads it back
 * through SimpleMessageConverter, which uses Java serialization, so every field must stay
 * serializable. Receivers must also allow this class and java.util.Date on their deserialization
 * allow list.
 */
package com.evdanix.model.mars.log;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：后台管理系统操作日志，由 LogAspectj 填写后发送到 RabbitMQ
 */
public class AdminLog implements Serializable {

    /**
     * A fixed serialVersionUID lets a receiver with a compatible older copy of the class still
     * read messages; changing it makes those reads fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 操作人id
     */
    private Long userId;

    /**
     * 操作人用户名
     */
    private String userName;

    /**
     * 操作的方法签名
     */
    private String operName;

    /**
     * 操作参数（JSON）
     */
    private String operParam;

    /**
     * 操作描述
     */
    private String operDescribe;

    /**
     * 所属模块，OperType 的 value
     */
    private String operType;

    /**
     * 操作等级，OperLevel 的 value
     */
    private String operLevel;

    /**
     * 操作时间
     */
    private Date operTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * LogAspectjTest expects the form "ReturnType package.Class.method(ShortParamTypes)".
     */
    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    /**
     * LogAspectjTest expects a JSON array of the method's arguments without the Model argument.
     * String fields longer than 500 characters are cut to 500 plus "...", and dates are written as
     * yyyy-MM-dd HH:mm:ss.
     */
    public String getOperParam() {
        return operParam;
    }

    public void setOperParam(String operParam) {
        this.operParam = operParam;
    }

    public String getOperDescribe() {
        return operDescribe;
    }

    public void setOperDescribe(String operDescribe) {
        this.operDescribe = operDescribe;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getOperLevel() {
        return operLevel;
    }

    public void setOperLevel(String operLevel) {
        this.operLevel = operLevel;
    }

    public Date getOperTime() {
        return operTime;
    }

    public void setOperTime(Date operTime) {
        this.operTime = operTime;
    }
}
