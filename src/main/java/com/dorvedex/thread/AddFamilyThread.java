/*
 * Background call that passes userName, identify and BLEDeviceID to ApiAccessor.addFamily when the
 * thread runs. dealResponse stores a non-null result in response and sends what to the handler; a
 * null result or an ApiException sends the error message instead.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class AddFamilyThread extends DorvedexThread {
    public String userName;
    public String identify;
    public String BLEDeviceID;

    public AddFamilyThread(Handler handler, int what,String userName,String identify,String BLEDeviceID) {
        super(handler, what);
        this.userName = userName;
        this.identify = identify;
        this.BLEDeviceID = BLEDeviceID;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.addFamily(userName, identify, BLEDeviceID));
    }
}
