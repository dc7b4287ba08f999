/*
 * Calls ApiAccessor.friendAllDynamic for the given page number; dealResponse stores a non-null
 * result and sends what to the handler, or sends the error message if it is null.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FriendAllDynamicThread extends DorvedexThread {

    //页码
    public int page;

    public FriendAllDynamicThread(Handler handler, int what, int page) {
        super(handler, what);
        this.page = page;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.friendAllDynamic(page));
    }
}
