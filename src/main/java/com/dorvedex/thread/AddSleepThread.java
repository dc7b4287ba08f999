/*
 * Background call to ApiAccessor.addSleep with the beginTime and endTime strings from the
 * constructor; dealResponse turns a non-null result into message what and a null one into the
 * error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class AddSleepThread extends DorvedexThread {
    public String beginTime;
    public String endTime;

    public AddSleepThread(Handler handler, int what,String beginTime,String endTime) {
        super(handler, what);
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.addSleep(beginTime, endTime));
    }
}
