/*
 * Supplies the fitnessServlet model, the getTendencyChart command and four keys. The base wrapper
 * sends them.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * A member's weight and fat per day between two dates.
 *
 * @Model: fitnessServlet
 * @Command: getTendencyChart
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId, startDate, endDate (yyyy-MM-dd)
 * </pre>
 */
public class FitnessServlet_GetTendencyChart extends BaseNetRequestWrapper {

	protected FitnessServlet_GetTendencyChart(RequestQueue queue, NetRequestListener listener) {
		super(queue, listener);
	}

	/**
	 * Both dates are passed on as the caller wrote them, without checks, so keeping them in
	 * yyyy-MM-dd form is the caller's job.
	 */
	public void setValues(String accountId, String memberId, String startDate, String endDate) {
		addParams("accountId", accountId);
		addParams("memberId", memberId);
		addParams("startDate", startDate);
		addParams("endDate", endDate);
	}

	@Override
	protected String getModel() {
		return "fitnessServlet";
	}

	@Override
	protected String getCommand() {
		return "getTendencyChart";
	}
}
