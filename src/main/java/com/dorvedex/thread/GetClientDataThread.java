/*
 * Requests client data for one date in the background. The constructor keeps the date string, and
 * doRun passes it unchanged to ApiAccessor.getClientData and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class GetClientDataThread extends DorvedexThread {
    public String date;

    public GetClientDataThread(Handler handler, int what, String date) {
        super(handler, what);
        this.date = date;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.getClientData(this.date));
    }

}
