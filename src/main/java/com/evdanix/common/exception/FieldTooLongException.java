/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.evdanix.common.exception;

public class FieldTooLongException extends Exception {
	
	public FieldTooLongException(String message) {
		super(message);
	}
}
