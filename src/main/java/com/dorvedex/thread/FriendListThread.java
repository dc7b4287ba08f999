package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

/**
 * Fetches the friend list with no parameters and passes the JSON reply to dealResponse.
 */
public class FriendListThread extends DorvedexThread {

    public FriendListThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.friendList());
    }
}
