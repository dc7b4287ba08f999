/*
 * Submits foods, time and peoples as strings to ApiAccessor.submitEat in the background and
 * forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SubmitEatThread extends DorvedexThread {
    public String time;
    public String foods;
    public String peoples;

    /**
     * foods comes first here, ahead of time, which is not the field order. The call in doRun
     * follows this order.
     */
    public SubmitEatThread(Handler handler, int what, String foods,
                           String time, String peoples) {
        super(handler, what);
        this.foods = foods;
        this.time = time;
        this.peoples = peoples;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.submitEat(foods, time, peoples));
    }

}
