/*
 * Sends a login request in the background. doRun passes the device id, user name, password and
 * udid to ApiAccessor.login and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class LoginThread extends DorvedexThread {
    public String BLEDeviceID;
    public String userName;
    public String userPwd;
    public String udid;

    /**
     * All four values are strings taken by position, so a misordered call still compiles. This
     * order must stay in step with the call in doRun.
     */
    public LoginThread(Handler handler, int what, String BLEDeviceID,
                       String userName, String userPwd, String udid) {
        super(handler, what);
        this.BLEDeviceID = BLEDeviceID;
        this.userName = userName;
        this.userPwd = userPwd;
        this.udid = udid;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.login(BLEDeviceID, userName, userPwd, udid));
    }
}
