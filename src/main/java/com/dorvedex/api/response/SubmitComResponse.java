/*
 * Reply model with only the status fields inherited from Response.
 */
package com.dorvedex.api.response;

/**
 * 写运动、饮食、睡眠信息 返回请求成敗
 * 
 *
 */
public class SubmitComResponse extends Response {

	private static final long serialVersionUID = -4681229399540452944L;

}
