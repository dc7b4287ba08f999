/*
 * Request wrapper for the getReportHistroyList command of the fitnessServlet model. setValues adds
 * the four query parameters, and getModel and getCommand supply the names that the base wrapper
 * works with.
 */
package com.cyrevo.sdk.data;

import com.android.volley.RequestQueue;
import com.cyrevo.sdk.net.base.BaseNetRequestWrapper;

/**
 * @Model: fitnessServlet
 * @Command: getReportHistroyList
 *
 * @QueryParams:
 * <pre>
 * keys:accountId, memberId, pageNo, pageSize
 * </pre>
 */
public class FitnessServlet_GetReportHistoryList extends BaseNetRequestWrapper {

    /**
     * The constructor is protected, so only this package or subclasses can create the wrapper.
     */
    protected FitnessServlet_GetReportHistoryList(RequestQueue queue, NetRequestListener listener) {
        super(queue, listener);
    }

    /**
     * @param accountId
     * @param memberId
     * @param pageNo
     * @param pageSize
     */
    public void setValues(String accountId, String memberId, int pageNo, int pageSize) {
        addParams("accountId", accountId);
        addParams("memberId", memberId);
        // The paging values are converted to decimal strings because addParams takes strings. For
        // example, pageNo 2 is sent as "2".
        addParams("pageNo", String.valueOf(pageNo));
        addParams("pageSize", String.valueOf(pageSize));
    }

    @Override
    protected String getModel() {
        return "fitnessServlet";
    }


    @Override
    protected String getCommand() {
        return "getReportHistroyList";
    }
}
