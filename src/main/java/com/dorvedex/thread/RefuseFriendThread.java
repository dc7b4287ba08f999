/*
 * Passes a friend id to ApiAccessor.refuseFriend in the background and hands the reply to the
 * inherited dealResponse. The constructor sets the id once.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class RefuseFriendThread extends DorvedexThread {
    public String fuid;

    public RefuseFriendThread(Handler handler, int what, String fuid) {
        super(handler, what);
        this.fuid = fuid;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.refuseFriend(fuid));
    }

}
