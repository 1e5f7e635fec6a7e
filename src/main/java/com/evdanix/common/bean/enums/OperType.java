/*
 * Lists the modules an admin operation can belong to, each with a Chinese display name and a short
 * code. LogAspectj records getValue, the code, as a log's operType, e.g. "forbid-word" for
 * FORBIDWORD.
 */
package com.evdanix.common.bean.enums;

/**
 * 描述：模块的枚举 （对应日志的模块操作）  用于给controller中的方法打注解
 */
public enum OperType {

    SYSTEM("系统操作", "system"),
    CLASS("班级操作", "class"),
    AUTH("授权操作", "auth"),
    COM("商品操作", "com"),
    COURSE("课程操作", "course"),
    USER("用户操作", "user"),
    TIKU("题库操作", "tiku"),
    BANG("对吧操作", "bang"),
    SALE("销售操作", "sale"),
    APP("APP操作", "app"),
    TONGJI("统计操作", "tongji"),
    SPREAD("推广操作", "spread"),
    ENGLISH("英语君", "english"),
    FORBIDWORD("敏感词", "forbid-word"),
    ;
    private String name;

    private String value;

    OperType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
