/*
 * Supplies the memberReport model, the getFamilyReport command and the accountId key. The base
 * wrapper sends them.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * The family report of an account.
 *
 * @Model: memberReport
 * @Command: getFamilyReport
 *
 * @QueryParams:
 * <pre>
 * keys:accountId
 * </pre>
 */
public class MemberReport_GetFamilyReport extends BaseNetRequestWrapper {

	protected MemberReport_GetFamilyReport(RequestQueue queue, NetRequestListener listener) {
		super(queue, listener);
	}

	/**
	 * The only key this request sends; no memberId goes out.
	 */
	public void setValues(String accountId) {
		addParams("accountId", accountId);
	}

	@Override
	protected String getModel() {
		return "memberReport";
	}

	@Override
	protected String getCommand() {
		return "getFamilyReport";
	}
}
