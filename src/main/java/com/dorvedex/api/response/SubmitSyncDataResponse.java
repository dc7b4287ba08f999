/*
 * Status-only reply model with no fields of its own.
 */
package com.dorvedex.api.response;

/**
 * 同步数据返回
 *
 */
public class SubmitSyncDataResponse extends Response {

	private static final long serialVersionUID = -73013068146720394L;

}
