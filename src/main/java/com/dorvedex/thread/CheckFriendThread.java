/*
 * Calls ApiAccessor.checkFriend with the uid given to the constructor, stored as fuid;
 * dealResponse then sends what for a non-null result or the error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class CheckFriendThread extends DorvedexThread {

    //用户id
    public String fuid;

    public CheckFriendThread(Handler handler, int what, String uid) {
        super(handler, what);
        fuid = uid;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.checkFriend(fuid));
    }
}
