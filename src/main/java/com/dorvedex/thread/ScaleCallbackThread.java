/*
 * Makes no ApiAccessor call, unlike the other threads here. doRun only invokes the inherited
 * sendMessage.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.ScaleReturnData;
import com.dorvedex.struct.DorvedexThread;

public class ScaleCallbackThread extends DorvedexThread {

    public ScaleCallbackThread(Handler handler, int what, ScaleReturnData obj) {
        super(handler, what);
        // obj is inherited, not declared in this class. The two-argument constructor below leaves
        // it unassigned by this class.
        this.obj = obj;
    }

    public ScaleCallbackThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {
        super.sendMessage();
    }

}
