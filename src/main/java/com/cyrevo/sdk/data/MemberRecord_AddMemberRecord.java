/*
 * Turns one BodyInfo into query keys for the memberRecord model's addMemberRecord command.
 * BaseNetRequestWrapper sends them.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * Stores one measurement of a member.
 *
 * @Model: memberRecord
 * @Command: addMemberRecord
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId, sn, weight, bf, water, muscle, bone, bmi, bmr, inFat, bodyAge, noBfWeight
 * </pre>
 */
public class MemberRecord_AddMemberRecord extends BaseNetRequestWrapper {

	protected MemberRecord_AddMemberRecord(RequestQueue queue, NetRequestListener listener) {
		super(queue, listener);
	}

	/**
	 * Numbers become text through String.valueOf, so weight 70.0 is sent as "70.0" and bmr 1500 as
	 * "1500". Every field goes out, zeros included, and b must not be null.
	 */
	public void setValues(String accountId, String memberId, String sn, BodyInfo b) {
		addParams("accountId", accountId);
		addParams("memberId", memberId);
		addParams("sn", sn);
		addParams("weight", String.valueOf(b.weight));
		addParams("bf", String.valueOf(b.bf));
		addParams("water", String.valueOf(b.water));
		addParams("muscle", String.valueOf(b.muscle));
		addParams("bone", String.valueOf(b.bone));
		addParams("bmi", String.valueOf(b.bmi));
		addParams("bmr", String.valueOf(b.bmr));
		addParams("inFat", String.valueOf(b.inFat));
		addParams("bodyAge", String.valueOf(b.bodyAge));
		addParams("noBfWeight", String.valueOf(b.noBfWeight));
	}

	@Override
	protected String getModel() {
		return "memberRecord";
	}

	@Override
	protected String getCommand() {
		return "addMemberRecord";
	}
}
