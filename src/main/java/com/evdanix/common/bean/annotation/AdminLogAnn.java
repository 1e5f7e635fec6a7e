package com.evdanix.common.bean.annotation;

import com.evdanix.common.bean.enums.OperLevel;
import com.evdanix.common.bean.enums.OperType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 后台管理系统操作日志注解，用于方法上
 */
@Target(ElementType.METHOD)
/**
 * 保留到运行时
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AdminLogAnn {
    /**
     * 是否记录日志，默认true
     *
     * @return
     */
    boolean enable() default true;

    /**
     * 所属模块
     * @return
     */
    OperType operType();

    /**
     * 操作等级
     *
     * @return
     */
    OperLevel operLevel();

    /**
     * 描述
     *
     * @return
     */
    String operDescribe();
}
