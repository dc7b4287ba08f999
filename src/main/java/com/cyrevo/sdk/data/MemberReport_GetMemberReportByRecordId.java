/*
 * Request wrapper for the getMemberReportByRecordId command of the memberReport model, which
 * selects a single report by account, member and record id. The model and command names are
 * returned by the overrides below.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * @Model: memberReport
 * @Command: getMemberReportByRecordId
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId, recordId
 * </pre>
 */
public class MemberReport_GetMemberReportByRecordId extends BaseNetRequestWrapper {

    protected MemberReport_GetMemberReportByRecordId(RequestQueue queue, NetRequestListener listener) {
        super(queue, listener);
    }

    /**
     * The three parameters are added under the same keys that the class comment lists, so the
     * names must stay spelled exactly as written.
     */
    public void setValues(String accountId, String memberId, String recordId) {
        addParams("accountId", accountId);
        addParams("memberId", memberId);
        addParams("recordId", recordId);
    }

    @Override
    protected String getModel() {
        return "memberReport";
    }


    @Override
    protected String getCommand() {
        return "getMemberReportByRecordId";
    }
}
