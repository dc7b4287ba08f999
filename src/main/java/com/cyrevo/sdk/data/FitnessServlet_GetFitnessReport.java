/*
 * Supplies the fitnessServlet model, the getFitnessReport command and the two keys. The base
 * wrapper builds and sends the request.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * A member's report metrics, each with its level.
 *
 * @Model: fitnessServlet
 * @Command: getFitnessReport
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId
 * </pre>
 */
public class FitnessServlet_GetFitnessReport extends BaseNetRequestWrapper {

	/**
	 * Protected, so creation goes through DataSdk in the same package.
	 */
	protected FitnessServlet_GetFitnessReport(RequestQueue queue, NetRequestListener listener) {
		super(queue, listener);
	}

	public void setValues(String accountId, String memberId) {
		addParams("accountId", accountId);
		addParams("memberId", memberId);
	}

	@Override
	protected String getModel() {
		return "fitnessServlet";
	}

	@Override
	protected String getCommand() {
		return "getFitnessReport";
	}
}
