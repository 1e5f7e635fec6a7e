/*
 * Marks a method for form-token control against duplicate submission; produce and remove are both
 * false unless set explicitly.
 */
package com.evdanix.common.bean.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *@Description: 表单 token 控制，防止重复提交
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormToken {
    boolean produce() default false;

    boolean remove() default false;
}
