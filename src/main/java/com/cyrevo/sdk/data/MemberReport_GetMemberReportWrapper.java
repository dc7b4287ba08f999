/*
 * Request wrapper for the getMemberReport command of the memberReport model. It takes only the
 * account and member ids as query parameters, and setValues adds them under the constant keys.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * @Model: memberReport
 * @Command: getMemberReport
 * @QueryParams: keys:accountId, memberId
 */
public class MemberReport_GetMemberReportWrapper extends BaseNetRequestWrapper {
    /**
     * The key strings are held in constants so that setValues writes the same parameter names
     * every time.
     */
    private final static String PARAMS_KEY_ACCOUNTID = "accountId";
    private final static String PARAMS_KEY_MEMBERID = "memberId";

    protected MemberReport_GetMemberReportWrapper(RequestQueue queue, NetRequestListener listener) {
        super(queue, listener);
    }

    public void setValues(String accountId, String memberId) {
        addParams(PARAMS_KEY_ACCOUNTID, accountId);
        addParams(PARAMS_KEY_MEMBERID, memberId);
    }

    @Override
    protected String getModel() {
        return "memberReport";
    }


    @Override
    protected String getCommand() {
        return "getMemberReport";
    }
}
