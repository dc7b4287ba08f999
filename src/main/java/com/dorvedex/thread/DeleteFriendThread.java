/*
 * Calls ApiAccessor.deleteFriend with the uid passed to the constructor and kept as fuid;
 * dealResponse sends what on a non-null result and the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DeleteFriendThread extends DorvedexThread {

    //好友合作伙伴用户id
    public String fuid;

    public DeleteFriendThread(Handler handler, int what,String uid) {
        super(handler, what);
        fuid = uid;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.deleteFriend(fuid));
    }
}
