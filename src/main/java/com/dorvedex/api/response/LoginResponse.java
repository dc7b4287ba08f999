/*
 * Wraps a single LoginModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.LoginModel;

public class LoginResponse extends Response {

	private static final long serialVersionUID = 1L;

	public LoginModel data;
}
