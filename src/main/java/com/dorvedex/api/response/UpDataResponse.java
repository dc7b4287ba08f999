/*
 * Reply model carrying one UpDataModel in data besides the status fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.UpDataModel;

public class UpDataResponse extends Response {

	private static final long serialVersionUID = 8117214060082957757L;

	public UpDataModel data;
}
