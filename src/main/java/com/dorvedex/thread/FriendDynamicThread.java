/*
 * Calls ApiAccessor.friendDynamic with page, uuid and type. The constructor takes page first, then
 * uid, kept as uuid, then type; dealResponse sends what on a non-null result and the error message
 * otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FriendDynamicThread extends DorvedexThread {

    //用户id
    public String uuid;
    public String type;
    public int page;

    public FriendDynamicThread(Handler handler, int what,int page,String uid,String type) {
        super(handler, what);
        uuid = uid;
        this.type = type;
        this.page = page;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.friendDynamic(page, uuid, type));
    }
}
