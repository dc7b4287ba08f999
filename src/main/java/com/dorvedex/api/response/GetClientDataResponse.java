/*
 * Wraps a single ClientDataModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.ClientDataModel;

public class GetClientDataResponse extends Response {


	private static final long serialVersionUID = 5057867716417126705L;
	
	public ClientDataModel data;
	
}
