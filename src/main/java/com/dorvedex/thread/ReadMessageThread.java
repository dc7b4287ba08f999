/*
 * Sends ApiAccessor.readMessage for one int message id and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ReadMessageThread extends DorvedexThread {
    public int id;

    /**
     * The constructor is protected, so only this package or a subclass can construct this thread.
     */
    protected ReadMessageThread(Handler handler, int what, int id) {
        super(handler, what);
        this.id = id;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.readMessage(id));
    }

}
