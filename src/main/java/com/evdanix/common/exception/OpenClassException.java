/*
 * Checked exception with a message only and no cause.
 */
package com.evdanix.common.exception;

public class OpenClassException extends Exception {
	public OpenClassException(String message) {
		super(message);
	}
}
