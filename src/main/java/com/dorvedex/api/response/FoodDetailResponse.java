/*
 * Wraps a single FoodDetailModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FoodDetailModel;

public class FoodDetailResponse extends Response {

	private static final long serialVersionUID = -3362266936100242639L;

	public FoodDetailModel data;
	
}
