/*
 * Fetches one page of the food list in the background. doRun sends page and timestamp to
 * ApiAccessor.getFoodList and gives the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class GetFoodListThread extends DorvedexThread {
    public String timestamp;
    public String page;

    /**
     * The constructor is protected, so only this package or a subclass can create this thread.
     */
    protected GetFoodListThread(Handler handler, int what, String page,
                             String timestamp) {
        super(handler, what);
        this.page = page;
        this.timestamp = timestamp;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.getFoodList(page, timestamp));
    }

}
