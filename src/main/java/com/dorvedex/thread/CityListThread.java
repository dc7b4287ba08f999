/*
 * Calls ApiAccessor.cityList with no arguments when run; a non-null result is kept in response and
 * what is sent, else the error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class CityListThread extends DorvedexThread {
    public CityListThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.cityList());
    }
}
