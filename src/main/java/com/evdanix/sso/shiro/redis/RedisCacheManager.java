/*
 * Hands back the one injected Cache for every name asked for, so all Shiro caches share it; it is
 * null until setCache runs.
 */
package com.evdanix.sso.shiro.redis;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.CacheManager;

public class RedisCacheManager implements CacheManager {
	private Cache cache;
	public void setCache(Cache cache) {
		this.cache = cache;
	}
	@Override
	public <K, V> Cache<K, V> getCache(String name) throws CacheException {
		return cache;
	}
}
