/*
 * Wraps only a params map, stored by reference; the DAO in BaseServiceTest reads its "prefix" and
 * "limit" keys from it.
 */
package com.evdanix.common.bean;

import java.util.Map;

/**
 * 描述：DAO 的查询条件，分页和按字段查询的参数都放在 params 中
 */
public class PageModel<T> {

    /**
     * 查询参数
     */
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
