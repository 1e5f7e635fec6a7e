/*
 * Stores Shiro sessions as Redis values keyed by a configurable prefix plus the session id,
 * through a RedisTemplate and the ValueOperations taken from it. Save, delete and get log every
 * failure, including their own null checks, and rethrow it as RedisSessionException, while
 * getAllSessions lets errors propagate. setRedisTemplate and setCachePrefix must both run before
 * any other call.
 */
package com.evdanix.sso.shiro.session.impl;

import com.evdanix.sso.shiro.exception.RedisSessionException;
import com.evdanix.sso.shiro.session.IShiroSessionManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;

/**
 * Sessions live in redis alone and every read goes there, so each node that shares it sees a
 * session changed, deleted or expired by another at once.
 */
public class ShiroSessionManagerImpl implements IShiroSessionManager{
    private static final Logger logger = LoggerFactory.getLogger(ShiroSessionManagerImpl.class);

    //操作数据库：具体的RedisTemplate
    private RedisTemplate redisTemplate;

    //操作字符串
    private ValueOperations valueOperations;

    //Session缓存前缀
    private String cachePrefix;
    /**
     * <把session保存到redis中>
     * @param sessionId
     * @param session
     */
    public void saveSession(Serializable sessionId, Session session) {
        try {
            if (null == session || null == sessionId) {
                throw new NullPointerException("session 为空");
            }
            String sid = buildRedisSessionKey(sessionId);
            // Writing the value and setting its lifetime are two separate Redis calls. Each save
            // resets the expiry to the session's current timeout, e.g. 1800000 ms keeps the key
            // for 30 minutes after the last save.
            valueOperations.set(sid, session);
            //单位是毫秒
            redisTemplate.expire(sid, session.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logger.error("保存Session时出现异常!:", e);
            // Callers see only RedisSessionException, even for the null checks above.
            throw new RedisSessionException("保存session异常,session信息" + session, e);
        }
    }

    /**
     * <从redis中删除session>
     * @param sessionId
     */
    public void deleteSession(Serializable sessionId) {
        try {
            if (null == sessionId) {
                throw new NullPointerException("sessionID 为空");
            }
            //定义保存到redis中的key
            String sid = buildRedisSessionKey(sessionId);
            // A missing key is not an error; Redis DEL simply removes nothing.
            redisTemplate.delete(sid);
        } catch (Exception e) {
            logger.error("删除Session时出现异常!:", e);
            throw new RedisSessionException("删除session异常,sessionId:" + sessionId, e);
        }
    }

    /**
     * <根据SessionId从redis中获取session>
     * @param sessionId
     * @return
     */
    public Session getSession(Serializable sessionId) {
        Session session = null;
        try {
            if (null == sessionId) {
                throw new NullPointerException("sessionID 为空");
            }
            String sid = buildRedisSessionKey(sessionId);
            session = (Session) valueOperations.get(sid);
            // A missing key returns null and only logs a warning.
            if (session == null) {
                logger.warn("获取:sessionID不存在:" + sessionId);
            }
            return session;
        } catch (Exception e) {
            logger.error("获取Session时出现异常!:", e);
            throw new RedisSessionException("获取session异常,sessionId:" + sessionId, e);
        }
    }

    /**
     * <获取redis中当前的所有Session>
     */
    public Collection<Session> getAllSessions() {
        // Matches every key under the prefix with a Redis KEYS pattern, e.g. prefix "s:" scans
        // "s:*".
        Set<String> keys = redisTemplate.keys(cachePrefix + "*");
        if (null != keys && keys.size() != 0) {
            // MGET gives null entries for keys that expire between the two calls, so the
            // collection may hold nulls.
            return valueOperations.multiGet(keys);
        } else {
            // Returns null rather than an empty collection when nothing matches, so callers must
            // check for it.
            return null;
        }
    }

    /**
     * Concatenates without a separator, e.g. prefix "sess:" and id "ab12" give "sess:ab12".
     */
    private String buildRedisSessionKey(Serializable sessionId) {
        return cachePrefix + sessionId;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
        // The ValueOperations is derived here, so this setter must run before save, get or
        // getAllSessions.
        this.valueOperations = redisTemplate.opsForValue();
    }

    public void setCachePrefix(String cachePrefix) {
        this.cachePrefix = cachePrefix;
    }
}
