/*
 * Unchecked exception that carries an Integer error code beside its message; both constructors set
 * the code, and the second also chains a cause.
 */
package com.evdanix.common.exception;

public class DuiaException extends RuntimeException {

	/**
	 * 异常码
	 */
	private Integer code;
	

    /**
     * 获取异常码
     *
     * @return the code
     */
    public Integer getCode() {
        return code;
    }

    
    /**
     * 自定义错误
     */
    public DuiaException(Integer code, String msg) {
    	super(msg);
    	this.code = code;
    }
    
    public DuiaException(Integer code, String msg, Throwable e) {
    	super(msg, e);
    	this.code = code;
    }
}
