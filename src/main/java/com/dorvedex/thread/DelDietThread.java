/*
 * Passes the ids string unchanged to ApiAccessor.delDiet; dealResponse then sends what for a
 * non-null result and the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DelDietThread extends DorvedexThread {

    public String ids;

    public DelDietThread(Handler handler, int what,String ids) {
        super(handler, what);
        this.ids = ids;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.delDiet(ids));
    }
}
