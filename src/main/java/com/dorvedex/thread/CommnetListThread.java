/*
 * Calls ApiAccessor.commnetList with the dataId and type set by the constructor; dealResponse
 * stores a non-null result in response and sends what, and a null result or ApiException sends the
 * error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class CommnetListThread extends DorvedexThread {
    public CommnetListThread(Handler handler, int what,String dataId,String type) {
        super(handler, what);
        this.dataId = dataId;
        this.type = type;
    }

    public String dataId;
    public String type;

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.commnetList(dataId,type));
    }
}
