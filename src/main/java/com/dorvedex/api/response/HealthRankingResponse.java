/*
 * Carries a baseUrl and a HealthRankingModel. That model is created when the object is
 * constructed, so data is non-null unless it is later assigned null.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.HealthRankingModel;

public class HealthRankingResponse extends Response {

	private static final long serialVersionUID = 1L;
    public String baseUrl;
	public HealthRankingModel data = new HealthRankingModel();

}
