/*
 * Runs a health-ranking request in the background. doRun passes the stored date string to
 * ApiAccessor.healthRanking and forwards the reply to the inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class HealthRankingThread extends DorvedexThread {
    public String date;

    public HealthRankingThread(Handler handler, int what, String date) {
        super(handler, what);
        this.date = date;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.healthRanking(date));
    }

}
