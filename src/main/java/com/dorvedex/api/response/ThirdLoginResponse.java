/*
 * Reply model wrapping a single ThirdLoginModel in data alongside the Response status fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.ThirdLoginModel;

/**
 * 第三方登录返回
 * 
 *
 */

public class ThirdLoginResponse extends Response {

	private static final long serialVersionUID = -7689920737802638202L;

	public ThirdLoginModel data;
}
