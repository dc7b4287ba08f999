/*
 * Sends type, beginTime, endTime and intensity to ApiAccessor.addSport in that argument order when
 * run. The constructor takes them in the same order; dealResponse sends what on a non-null
 * response and the error message on null or an ApiException.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class AddSportThread extends DorvedexThread {
    public String type;
    public String beginTime;
    public String endTime;
    public String intensity;
    public AddSportThread(Handler handler, int what,String type,String beginTime,String endTime,String intensity) {
        super(handler, what);
        this.type = type;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.intensity = intensity;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.addSport(type,beginTime,endTime,intensity));
    }
}
