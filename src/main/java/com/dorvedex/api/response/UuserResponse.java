/*
 * Reply model with a success string beside the inherited status fields.
 */
package com.dorvedex.api.response;

/**
 * 创建第三方用户返回
 * 
 *
 */
public class UuserResponse extends Response {

	private static final long serialVersionUID = 1875772259628392309L;

	public String success;
}
