/*
 * Status-only reply model; success comes from Response.isSuccess.
 */
package com.dorvedex.api.response;

/**
 * 第三方解除用户认证
 * 
 */

public class UnbindResponse extends Response {

	public static final long serialVersionUID = 1L;
}
