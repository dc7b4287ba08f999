/*
 * Names the fitnessServlet model and the getFitnessProposal command and adds the two keys.
 * BaseNetRequestWrapper does the sending.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * A member's diet and sport proposal.
 *
 * @Model: fitnessServlet
 * @Command: getFitnessProposal
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId
 * </pre>
 */
public class FitnessServlet_GetFitnessProposal extends BaseNetRequestWrapper {

	/**
	 * Protected, so DataSdk, which shares the package, creates it.
	 */
	protected FitnessServlet_GetFitnessProposal(RequestQueue queue, NetRequestListener listener) {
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
		return "getFitnessProposal";
	}
}
