/*
 * Calls the argument-free ApiAccessor.clock on a background thread and reports through
 * dealResponse: what on a non-null result, the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ClockThread extends DorvedexThread {
    public ClockThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.clock());
    }
}
