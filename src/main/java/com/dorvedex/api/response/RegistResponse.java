/*
 * Wraps a single RegistModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.RegistModel;

public class RegistResponse extends Response {

	private static final long serialVersionUID = 981151870053054796L;
	
	public RegistModel data;
}
