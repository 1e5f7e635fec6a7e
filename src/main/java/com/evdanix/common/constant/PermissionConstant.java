package com.evdanix.common.constant;

/**
 * DEFAULT_OPER and DEFAULT_SKUID are used as PermissionAnn defaults, so they must stay
 * compile-time constant strings.
 */
public class PermissionConstant {

    /** 默认操作标识 */
    public final static String DEFAULT_OPER = "view";
    /** 默认操作 id */
    public final static Long DEFAULT_OPERID = 0L;
    /** 默认操作 name */
    public final static String DEFAULT_OPER_NAME = "浏览";
    /** 默认操作 desc */
    public final static String DEFAULT_OPER_DESC = "菜单的默认操作";
    /** 默认 SKU */
    public final static String DEFAULT_SKUID = "0";
    /** 默认 SKU 名称 */
    public final static String DEFAULT_SKU_NAME = "默认SKU(必选)";


}
