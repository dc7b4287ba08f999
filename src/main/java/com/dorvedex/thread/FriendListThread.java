package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

/**
 * Fetches the given page of the friend list and passes the JSON reply to dealResponse.
 */
public class FriendListThread extends DorvedexThread {

    //页码
    public int page;

    public FriendListThread(Handler handler, int what, int page) {
        super(handler, what);
        this.page = page;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.friendList(page));
    }
}
