/*
 * Holds one page of FoodListModel entries, with a baseUrl and int page and totalPage counters.
 */
package com.dorvedex.api.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedex.model_date.FoodListModel;

import java.util.List;

public class FoodListResponse extends Response {
	
	private static final long serialVersionUID = 6501019596102784713L;
	
	/**
	 * The Gson annotation names the JSON key "data" explicitly, and that key matches the field
	 * name.
	 */
	@SerializedName("data")
	public List<FoodListModel> data;
	public String baseUrl;
	public int totalPage;
	public int page;

}
