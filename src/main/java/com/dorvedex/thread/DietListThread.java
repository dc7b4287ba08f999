/*
 * Calls ApiAccessor.dietList with bTime and eTime from the constructor when run; a non-null result
 * is stored in response with what sent to the handler, while null or an ApiException sends the
 * error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DietListThread extends DorvedexThread {

    public String bTime;
    public String eTime;

    public DietListThread(Handler handler, int what,String bTime,String eTime) {
        super(handler, what);
        this.bTime = bTime;
        this.eTime = eTime;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.dietList(bTime,eTime));
    }
}
