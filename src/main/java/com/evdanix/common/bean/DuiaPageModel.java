/*
 * Mutable holder with no checks of its own: totalCount and data stay null until a paging call sets
 * them, params is stored by reference rather than copied, and data is a raw List whose element
 * type is whatever the DAO's page query returns.
 */
package com.evdanix.common.bean;

import java.util.List;
import java.util.Map;

/**
 * 描述：分页查询的请求和结果：调用方给出 params，BaseService.pageModel 填入总数和当前页数据
 */
public class DuiaPageModel {

    /**
     * 查询参数
     */
    private Map<String, Object> params;

    /**
     * 总条数
     */
    private Long totalCount;

    /**
     * 当前页数据
     */
    private List data;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
