/*
 * Holds a list of ScaleMemberModel entries, plus a baseUrl and no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.ScaleMemberModel;

import java.util.List;

public class MemberListResponse extends Response {
	
	private static final long serialVersionUID = 1L;	

	public List<ScaleMemberModel> data;
	public String baseUrl;
}
