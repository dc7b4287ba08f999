/*
 * Status-only reply model; nothing beyond the fields of Response.
 */
package com.dorvedex.api.response;

/**
 * 修改饮食
 *
 */
public class SubmitEatResponse extends Response {

	private static final long serialVersionUID = -2033508120375141252L;

}
