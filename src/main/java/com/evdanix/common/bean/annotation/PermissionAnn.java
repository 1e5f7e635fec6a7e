package com.evdanix.common.bean.annotation;

import com.evdanix.common.constant.PermissionConstant;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *@Description: 定义权限注解@PermissionAnn(menuCode="菜单", operCode="操作")
 */
@Target(ElementType.METHOD)
/**
 * 保留到运行时
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PermissionAnn {

    /**
     * 菜单标识
     * @return 菜单标识
     */
    String menuCode();

    /**
     * 操作权限标识
     * @return 操作标识
     */
    String operCode() default PermissionConstant.DEFAULT_OPER;

    /**
     * SKU 默认0
     * @return sku
     */
    String sku() default PermissionConstant.DEFAULT_SKUID;

    /**
     * sku 集合
     * @return sku list
     */
    String[] skus() default {};

    /**
     * 无权限提示
     *
     * @return
     */
    String msg() default "没有权限!";
}
