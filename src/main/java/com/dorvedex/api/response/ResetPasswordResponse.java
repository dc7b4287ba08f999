/*
 * Gson model for the reset-password reply; all of its fields come from Response.
 */
package com.dorvedex.api.response;

/**
 *  用户修改密码后返回给客户端的JSON对象
 *
 */
public class ResetPasswordResponse extends Response {

	private static final long serialVersionUID = -3660642741743225759L;
}
