/*
 * Checked exception whose constructor forwards a message to Exception.
 */
package com.evdanix.common.exception;

/**
 * descript: <p>字体占不到1/N位置异常</p>
 */
public class PositionConvertException extends Exception {

	public PositionConvertException(String message) {
		super(message);
	}
}
