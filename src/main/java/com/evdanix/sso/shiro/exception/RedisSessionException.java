package com.evdanix.sso.shiro.exception;

/**
 * Unchecked exception for a failed save, get or delete of a session in redis, with the cause kept.
 */
public class RedisSessionException extends RuntimeException {

	public RedisSessionException(String message, Throwable cause) {
		super(message, cause);
	}
}
