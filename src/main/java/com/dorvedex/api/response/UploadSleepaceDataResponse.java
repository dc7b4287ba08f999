/*
 * Status-only reply model with nothing beyond Response.
 */
package com.dorvedex.api.response;

/**
 * 获取人造人产生数据保存返回
 * 
 *
 */
public class UploadSleepaceDataResponse extends Response {

	private static final long serialVersionUID = 1L;
}
