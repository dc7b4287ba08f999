/*
 * Fetches a page of sleep-list data for dataId between beginTime and endTime. doRun passes these
 * to ApiAccessor.sleepList and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SleepListThread extends DorvedexThread {
    public String dataId;
    public String beginTime;
    public String endTime;
    public int page;

    /**
     * The int page sits between dataId and the two time strings, as in the sleepList call.
     */
    public SleepListThread(Handler handler, int what, String dataId, int page,
                           String beginTime, String endTime) {
        super(handler, what);
        this.dataId = dataId;
        this.page = page;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.sleepList(dataId, page, beginTime, endTime));
    }

}
