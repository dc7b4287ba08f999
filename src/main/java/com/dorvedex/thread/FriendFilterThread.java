/*
 * Runs a friend-filter request in the background. The constructor stores the friend id and the
 * operation type, and doRun sends both to ApiAccessor.friendFilter and passes the reply to the
 * inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FriendFilterThread extends DorvedexThread {
    public String fuid;
    public String operType;

    public FriendFilterThread(Handler handler, int what, String fuid,
                              String operType) {
        super(handler, what);
        this.fuid = fuid;
        this.operType = operType;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.friendFilter(fuid, operType));
    }

}
