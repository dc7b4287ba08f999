/*
 * Holds FoodListModel entries, with page and totalPage kept as strings rather than ints.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FoodListModel;

import java.util.List;

public class GetFoodListResponse extends Response {

	private static final long serialVersionUID = 6367268949128968369L;
	
	public List<FoodListModel> data;
	public String page;
	public String totalPage;

}
