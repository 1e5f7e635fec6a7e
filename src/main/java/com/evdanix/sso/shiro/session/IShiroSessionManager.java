package com.evdanix.sso.shiro.session;

import java.io.Serializable;
import java.util.Collection;

import org.apache.shiro.session.Session;

/**
 * Keyed store for Shiro sessions. Save, delete and get take the session id as the key, and
 * getAllSessions reads every stored session.
 */
public interface IShiroSessionManager {
    
	/**
	 * <把session保存到redis中>
	 * @param sessionId
	 * @param session 
	 */
	void saveSession(Serializable sessionId, Session session);
	
	/**
	 * <从redis中删除session>
	 * @param sessionId 
	 */
	void deleteSession(Serializable sessionId);
	
	/**
	 * <根据SessionId从redis中获取session>
	 * @param sessionId
	 * @return 
	 */
	Session getSession(Serializable sessionId);
	
	/**
	 * <获取redis中当前的所有Session>
	 */
	Collection<Session> getAllSessions();
}
