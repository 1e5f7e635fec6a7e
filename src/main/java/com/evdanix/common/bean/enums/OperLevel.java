package com.evdanix.common.bean.enums;

/**
 * 描述：操作等级的枚举 （对应日志的操作等级）  用于给controller中的方法打注解
 */
public enum OperLevel {

    NORMAL("一般操作", "normal"),
    IMPORTANT("重要操作", "important"),
    DANGER("危险操作", "danger"),
    ;
    /**
     * name is display text. value is the code LogAspectj stores as AdminLog's operLevel.
     */
    private String name;

    private String value;

    OperLevel(String name, String value) {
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
