/*
 * Makes a parameterless background call to ApiAccessor.newMessageCount and forwards the reply to
 * the inherited dealResponse. Callers choose only the handler and the what code.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class NewMessageCountThread extends DorvedexThread {

    public NewMessageCountThread(Handler handler, int what) {
        super(handler, what);
    }


    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.newMessageCount());
    }

}
