/*
 * Calls ApiAccessor.bind with BLEDeviceID, HWVersion and channel on a background thread. The
 * result goes through dealResponse, which stores it and sends what to the handler, or sends the
 * error message when it is null.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class BindThread extends DorvedexThread {


       public  String BLEDeviceID;
       public  String HWVersion;
       public String channel;

    public BindThread(Handler handler, int what,String BLEDeviceID,String HWVersion,String channel) {
        super(handler, what);
        this.BLEDeviceID = BLEDeviceID;
        this.HWVersion = HWVersion;
        this.channel = channel;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.bind(BLEDeviceID, HWVersion,channel));
    }
}
