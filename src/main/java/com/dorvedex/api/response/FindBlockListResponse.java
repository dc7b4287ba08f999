/*
 * Holds a list of FindBlockListModel entries in a field named block, not data.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FindBlockListModel;

import java.util.List;

public class FindBlockListResponse extends Response {
	
	private static final long serialVersionUID = -1533262782458081272L;
	
	public List<FindBlockListModel> block;

}
