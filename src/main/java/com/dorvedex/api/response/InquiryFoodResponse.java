/*
 * Holds one page of FoodListModel results, with a baseUrl and int page and totalPage counters.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FoodListModel;

import java.util.List;

public class InquiryFoodResponse extends Response {
    private static final long serialVersionUID = 3220704602020246078L;
    public List<FoodListModel> data;
    public String baseUrl;
    public int totalPage;
    public int page;
}
