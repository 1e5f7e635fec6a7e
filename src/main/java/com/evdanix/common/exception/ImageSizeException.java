/*
 * Checked exception holding only a message for its callers.
 */
package com.evdanix.common.exception;

/**
 * descript: <p>Image大小不匹配异常</p>
 */
public class ImageSizeException extends Exception {

	public ImageSizeException(String message) {
		super(message);
	}
	
}
