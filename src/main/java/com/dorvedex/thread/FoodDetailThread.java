/*
 * Calls ApiAccessor.foodDetail with the food id string; dealResponse stores a non-null result and
 * sends what, and sends the error message on null or an ApiException.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FoodDetailThread extends DorvedexThread {

    //食物id
    public String id;

    public FoodDetailThread(Handler handler, int what,String id) {
        super(handler, what);
        this.id = id;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.foodDetail(id));
    }
}
