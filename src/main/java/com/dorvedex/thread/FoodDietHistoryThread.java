/*
 * Calls ApiAccessor.foodDietHistory with page, bTime and eTime.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FoodDietHistoryThread extends DorvedexThread {
    //页码
    public int page;
    //开始时间
    public String bTime;
    //结束时间
    public String eTime;

    /**
     * The third and fourth arguments, named id and key, become bTime and eTime; dealResponse later
     * sends what or the error message.
     */
    public FoodDietHistoryThread(Handler handler, int what,int page,String id,String key) {
        super(handler, what);
        this.page = page;
        this.bTime = id;
        this.eTime = key;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.foodDietHistory(page, bTime, eTime));
    }
}
