/*
 * Holds one page of FoodListModel entries, with int page and totalPage counters and a baseUrl.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FoodListModel;

import java.util.List;

public class FoodDietHistoryResponse extends Response{
	
	private static final long serialVersionUID = 8168508321488957547L;
	
	public List<FoodListModel> data;
	public int page;
	public int totalPage;
    public String baseUrl;

}
