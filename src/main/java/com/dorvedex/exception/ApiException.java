/*
 * Checked exception carrying an error code and message, both set only by the two-string
 * constructor and null otherwise; every constructor prints the stack trace as soon as the object
 * is built.
 */
package com.dorvedex.exception;

/**
 * 
 * 网络错误异常类
 * 
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String errCode;// 错误代号
	private String errMsg;// 错误信息
	public ApiException() {
		super();
		printStackTrace();		
	}

	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		printStackTrace();
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
		printStackTrace();
	}

	public ApiException(Throwable throwable) {
		super(throwable);
		printStackTrace();
	}

	/**
	 * The message joins code and text with a colon, so "E1" and "timeout" give "E1:timeout".
	 */
	public ApiException(String errCode, String errMsg) {
		super(errCode + ":" + errMsg);
		printStackTrace();
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	/**
	 * 返回错误代号
	 * 
	 * @return
	 */
	public String getErrCode() {
		printStackTrace();
		return errCode;
	}

	/**
	 * 返回错误信息
	 * 
	 * @return
	 */
	public String getErrMsg() {
		return errMsg;
	}

}
