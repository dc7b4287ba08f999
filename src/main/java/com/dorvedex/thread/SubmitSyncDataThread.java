/*
 * Uploads sync data in the background. Both constructors store the values as strings, and doRun
 * always calls ApiAccessor.submitSyncDataV23 with all six fields, then forwards the reply to
 * dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SubmitSyncDataThread extends DorvedexThread {
    public String data;
    public String pa;
    public String temp;
    public String als;
    public String power;
    public String stepsData;
    /**
     * This constructor does not set stepsData, so it stays null and doRun sends that null as the
     * second argument.
     */
    public SubmitSyncDataThread(Handler handler, int what, String data,
                                String pa, String temp, String als, String power) {
        super(handler, what);
        this.data = data;
        this.pa = pa;
        this.temp = temp;
        this.als = als;
        this.power = power;
    }

    /**
     * stepsData sits second, right after data. Both overloads take only strings, so the argument
     * count alone decides which one a call selects.
     */
    public SubmitSyncDataThread(Handler handler, int what, String data, String stepsData, String pa, String temp, String als, String power) {
        super(handler, what);
        this.data = data;
        this.stepsData = stepsData;
        this.pa = pa;
        this.temp = temp;
        this.als = als;
        this.power = power;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.submitSyncDataV23(data, stepsData, pa, temp, als, power));
    }

}
