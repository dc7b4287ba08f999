/*
 * Reply model that relies only on the code and text of Response.
 */
package com.dorvedex.api.response;

/**
 * 校验手机号是否存在返回
 * 
 *
 */
public class ThirdBindResponse extends Response {

	private static final long serialVersionUID = -6218966853222162418L;

}
