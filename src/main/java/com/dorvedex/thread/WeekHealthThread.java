/*
 * Requests health data for a range: the constructor stores beginTime and endTime as strings, and
 * doRun passes them in that order to ApiAccessor.weekHealth, handing the result to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class WeekHealthThread extends DorvedexThread {

    public String beginTime;

    public String endTime;

    public WeekHealthThread(Handler handler, int msgWhat, String beginTime, String endTime) {
        super(handler, msgWhat);
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void doRun() throws ApiException{
        dealResponse(ApiAccessor.weekHealth(beginTime,endTime));
    }


}
