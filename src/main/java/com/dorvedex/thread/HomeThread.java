/*
 * Calls ApiAccessor.home in the background with a date string set once by the constructor. doRun
 * forwards the reply to the inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class HomeThread extends DorvedexThread {
    public String date;

    public HomeThread(Handler handler, int what, String date) {
        super(handler, what);
        this.date = date;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.home(date));
    }

}
