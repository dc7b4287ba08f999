/*
 * Reply model with a baseUrl and a list of ScaleHistoryModel records in data.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.ScaleHistoryModel;

import java.util.List;

public class ScaleHistoryResponse extends Response {

	private static final long serialVersionUID = 1L;

	public String baseUrl;
	public List<ScaleHistoryModel> data;
}
