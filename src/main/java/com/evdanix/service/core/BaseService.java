/*
 * Abstract service that forwards each IBaseService call to an injected IBaseDao of the same entity
 * and key types. Subclasses get all CRUD, count and query methods without writing them. pageModel
 * combines the DAO's page and count results into one DuiaPageModel.
 */
package com.evdanix.service.core;

import com.evdanix.common.bean.DuiaPageModel;
import com.evdanix.common.bean.PageModel;
import com.evdanix.dao.core.IBaseDao;
import com.evdanix.service.core.spi.IBaseService;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseService<T extends Serializable, PK extends Serializable> implements IBaseService<T, PK> {
	Logger logger = LoggerFactory.getLogger(BaseService.class);
	/**
	 * Spring injects this field, so its generic types must match exactly one IBaseDao bean.
	 */
	@Autowired
    protected IBaseDao<T, PK> iBaseDao;

	@SuppressWarnings("unchecked")
	@Override
	public T findById(PK id) {
		return iBaseDao.findById(id);
	}

	@Override
	public void save(T t) {
		iBaseDao.save(t);
	}

	@Override
	public void update(T t) {
		iBaseDao.update(t);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void delete(PK id) {
		iBaseDao.delete(id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void deleteByIds(PK[] ids) {
		iBaseDao.deleteByIds(ids);
	}

	@SuppressWarnings("unchecked")
	@Override
	public PK count() {
		return iBaseDao.count();
	}

	@SuppressWarnings("unchecked")
	@Override
	public PK count(T t) {
		return iBaseDao.count(t);
	}

	@SuppressWarnings("unchecked")
	@Override
	public PK count(PageModel pageModel) {
		return iBaseDao.count(pageModel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> page(PageModel pageModel) {
		return iBaseDao.page(pageModel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> search(T t) {
		return iBaseDao.search(t);
	}

	@Override
	public DuiaPageModel pageModel(DuiaPageModel page) {
		PageModel<T> pageModel = new PageModel<T>();
		pageModel.setParams(page.getParams());
		List<T> result = page(pageModel);
		@SuppressWarnings("unchecked")
		PK count = count(pageModel);

		// The count is cast to Long, so this works only when the DAO's count returns a Long; any
		// other PK type throws ClassCastException here.
		page.setTotalCount((Long) count);
		page.setData(result);
		return page;
	}

}
