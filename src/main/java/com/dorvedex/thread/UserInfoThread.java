/*
 * Requests user info with no arguments: doRun calls ApiAccessor.userInfo and hands the result to
 * dealResponse, letting any ApiException propagate.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class UserInfoThread extends DorvedexThread {

    public UserInfoThread(Handler handler, int msgWhat) {
        super(handler, msgWhat);
    }
    @Override
    public void doRun() throws ApiException{
        dealResponse(ApiAccessor.userInfo());
    }

}
