/*
 * Holds FoodTypeModel entries, with page and totalPage kept as strings rather than ints, plus a
 * baseUrl.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FoodTypeModel;

import java.util.List;

public class FoodTypeResponse extends Response {
	
	private static final long serialVersionUID = 3503772442613770859L;
	
	public List<FoodTypeModel> data;
	public String page;
	public String baseUrl;
	public String totalPage;
}
