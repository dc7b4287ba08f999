/*
 * Holds one page of CommnetListModel entries, with int page and totalPage counters.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.CommnetListModel;

import java.util.List;

public class CommnetListResponse extends Response {

	private static final long serialVersionUID = -2465725533642198998L;
	
	public List<CommnetListModel> data;
	public int page;
	public int totalPage;
}
