/*
 * Holds a list of CityListModel entries in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.CityListModel;

import java.util.List;

public class CityListResponse extends Response {

	private static final long serialVersionUID = 6981253193350737666L;

	public List<CityListModel> data;

}
