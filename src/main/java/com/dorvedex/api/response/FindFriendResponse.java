/*
 * Holds one page of SearchFiendModel results, with int page and totalPage counters and a baseUrl.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.SearchFiendModel;

import java.util.List;

public class FindFriendResponse extends Response {

	private static final long serialVersionUID = -6148085884472977969L;
	public List<SearchFiendModel> data;
    public int totalPage;
    public int page;
    public String baseUrl;
}
