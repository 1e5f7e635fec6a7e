/*
 * Runs BaseService through a Spring context holding only the DAO and an empty subclass. The test
 * expects the service to receive NameDao as its IBaseDao<String, Long>. pageModel must pass the
 * page's params to the DAO's count and page queries and write both results back into the same
 * DuiaPageModel. findById and the argument-free count are expected to go straight to the DAO.
 */
package com.evdanix.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evdanix.common.bean.DuiaPageModel;
import com.evdanix.common.bean.PageModel;
import com.evdanix.dao.core.IBaseDao;
import com.evdanix.service.core.spi.IBaseService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * A concrete BaseService with the app's DAO autowired by Spring.
 */
public class BaseServiceTest {

	/**
	 * Concrete type arguments give Spring a fully typed bean for the generic DAO dependency to
	 * match.
	 */
	public static class NameService extends BaseService<String, Long> {
	}

	/** The app's DAO: names filtered by the "prefix" param, at most "limit" of them a page. */
	public static class NameDao implements IBaseDao<String, Long> {
		private final List<String> names = Arrays.asList("alice", "anna", "bob");

		/**
		 * A missing "prefix" key makes startsWith(null) throw a NullPointerException.
		 */
		private List<String> matching(PageModel pageModel) {
			String prefix = (String) pageModel.getParams().get("prefix");
			return names.stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
		}

		@Override
		public Long count(PageModel pageModel) {
			// With prefix "a" both "alice" and "anna" match, so the count is 2.
			return (long) matching(pageModel).size();
		}

		@Override
		public List<String> page(PageModel pageModel) {
			// The page is the first "limit" matches: limit 1 of ["alice","anna"] gives ["alice"].
			// A limit above the match count throws IndexOutOfBoundsException.
			return matching(pageModel).subList(0, (Integer) pageModel.getParams().get("limit"));
		}

		@Override
		public String findById(Long id) {
			// The id is a list index, so 2 gives the third name, "bob".
			return names.get(id.intValue());
		}

		@Override
		public Long count() {
			return (long) names.size();
		}

		@Override
		public Long count(String t) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void save(String t) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void update(String t) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void delete(Long id) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void deleteByIds(Long[] ids) {
			throw new UnsupportedOperationException();
		}

		@Override
		public <T> List<T> search(T t) {
			throw new UnsupportedOperationException();
		}
	}

	@Test
	public void pageModelIsFilledWithTheDaosPageAndCount() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(NameDao.class, NameService.class)) {
			IBaseService<String, Long> service = context.getBean(NameService.class);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("prefix", "a");
			params.put("limit", 1);
			DuiaPageModel page = new DuiaPageModel();
			page.setParams(params);

			// pageModel must return the very object it was given, filled in place.
			assertSame(page, service.pageModel(page));
			// The total counts every match, 2, even though the page holds only 1.
			assertEquals(Long.valueOf(2), page.getTotalCount());
			assertEquals(Arrays.asList("alice"), page.getData());
			assertEquals("bob", service.findById(2L));
			// The count without arguments covers all three names.
			assertEquals(Long.valueOf(3), service.count());
		}
	}
}
