/*
 * Generic data-access contract for an entity type T keyed by PK. It covers lookup, insert, update,
 * single and batch delete, counting, paged queries and field-based search. The counts are typed as
 * PK, so callers cast them to the type they need.
 */
package com.evdanix.dao.core;

import com.evdanix.common.bean.PageModel;

import java.io.Serializable;
import java.util.List;

/**
 * search declares its own type parameter T, which hides the interface's T inside that method.
 */
public interface IBaseDao<T extends Serializable, PK extends Serializable> {

    /**
     * 通过id查询
     */
    T findById(PK id);

    /**
     * 新增
     */
    void save(T t);

    /**
     * 更新
     */
    void update(T t);

    /**
     * 删除
     */
    void delete(PK id);

    /**
     * 批量删除
     */
    void deleteByIds(PK[] ids);

    /**
     * count
     */
    PK count();

    /**
     * count-实体参数
     */
    PK count(T t);

    /**
     * count-PageModel参数
     */
    PK count(PageModel pageModel);

    /**
     * 加强查询，包括分页、按字段查询等
     */
    List<T> page(PageModel pageModel);

    /**
     * 根据field查询，用于业务需求
     */
    public <T> List<T> search(T t);
}
