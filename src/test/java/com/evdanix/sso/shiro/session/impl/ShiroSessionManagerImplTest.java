/*
 * Exercises the Redis-backed Shiro session store against a live Redis server through a default
 * Jedis connection factory. A saved session is kept under the prefix followed by its id, and its
 * Redis expiry comes from the session timeout. It is read back, listed, and removed on delete. A
 * second test covers a prefix with no keys and null arguments.
 */
package com.evdanix.sso.shiro.session.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evdanix.common.constant.SessionConstant;
import com.evdanix.sso.shiro.exception.RedisSessionException;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.SimpleSession;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The session store wired as an app wires it, on the Redis server at localhost:6379.
 */
public class ShiroSessionManagerImplTest {
	/**
	 * Kept beside the store so the tests can read and overwrite Redis directly and check what the
	 * store wrote.
	 */
	private RedisTemplate<String, Object> redis;
	private ShiroSessionManagerImpl store;

	@Before
	public void wireStore() {
		JedisConnectionFactory factory = new JedisConnectionFactory();
		// Nothing here runs in a Spring container, so the init callbacks are called by hand,
		// factory first and then template, before either is used.
		factory.afterPropertiesSet();
		redis = new RedisTemplate<String, Object>();
		redis.setConnectionFactory(factory);
		// String keys make the stored key exactly prefix plus id, which the test rebuilds to
		// inspect. Values use the template's default serializer.
		redis.setKeySerializer(new StringRedisSerializer());
		redis.afterPropertiesSet();
		store = new ShiroSessionManagerImpl();
		store.setRedisTemplate(redis);
		store.setCachePrefix(SessionConstant.REDIS_SESSION_KEY_PREFIX);
	}

	@Test
	public void savedSessionLivesInRedisWithItsTimeoutUntilDeleted() {
		SimpleSession session = new SimpleSession("localhost");
		// A random id keeps this run from colliding with keys left by earlier runs.
		session.setId(UUID.randomUUID().toString());
		session.setTimeout(60000);
		session.setAttribute(SessionConstant.LOGIN_USER, "alice");
		store.saveSession(session.getId(), session);

		String key = SessionConstant.REDIS_SESSION_KEY_PREFIX + session.getId();
		long ttl = redis.getExpire(key, TimeUnit.MILLISECONDS);
		// The 60000 ms timeout becomes the key's expiry. The 50000 lower bound allows for time
		// passing between the save and getExpire.
		assertTrue("ttl " + ttl, ttl > 50000 && ttl <= 60000);
		assertEquals("alice", ((Session) redis.opsForValue().get(key)).getAttribute(SessionConstant.LOGIN_USER));
		assertEquals("alice", store.getSession(session.getId()).getAttribute(SessionConstant.LOGIN_USER));
		assertTrue(store.getAllSessions().stream().anyMatch(s -> session.getId().equals(s.getId())));

		// The value is replaced directly in Redis. The next getSession returning "bob" shows the
		// store reads Redis rather than a copy held since the save.
		SimpleSession changedByAnotherNode = new SimpleSession("localhost");
		changedByAnotherNode.setId(session.getId());
		changedByAnotherNode.setAttribute(SessionConstant.LOGIN_USER, "bob");
		redis.opsForValue().set(key, changedByAnotherNode);
		assertEquals("bob", store.getSession(session.getId()).getAttribute(SessionConstant.LOGIN_USER));

		store.deleteSession(session.getId());
		assertFalse(redis.hasKey(key));
		assertNull(store.getSession(session.getId()));
	}

	@Test
	public void emptyPrefixListsNullAndNullArgumentsFail() {
		// A fresh random prefix matches no key. In that case getAllSessions returns null, not an
		// empty collection.
		store.setCachePrefix("shiro-session-none-" + UUID.randomUUID() + ":");
		assertNull(store.getAllSessions());

		// A null session or a null id raises RedisSessionException.
		assertThrows(RedisSessionException.class, () -> store.saveSession("id", null));
		assertThrows(RedisSessionException.class, () -> store.getSession(null));
		assertThrows(RedisSessionException.class, () -> store.deleteSession(null));
	}
}
