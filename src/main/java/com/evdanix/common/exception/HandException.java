/*
 * Checked exception that just passes its message to Exception.
 */
package com.evdanix.common.exception;

public class HandException extends Exception {
	public HandException(String message) {
		super(message);
	}
}
