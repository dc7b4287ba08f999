/*
 * Holds one SleepaceModel, kept private and reached only through getData and setData, unlike the
 * public fields of the sibling responses.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.SleepaceModel;

public class GetSleepaceDataResponse extends Response {
	private SleepaceModel data;
	
	public SleepaceModel getData() {
		return data;
	}

	public void setData(SleepaceModel data) {
		this.data = data;
	}

	private static final long serialVersionUID = 1L;

}
