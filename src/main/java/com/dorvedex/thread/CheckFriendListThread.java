/*
 * Calls ApiAccessor.checkFriendList with page and timestamp unchanged; dealResponse stores a
 * non-null result for getResponse and sends what, or sends the error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class CheckFriendListThread extends DorvedexThread {

    //页码
    public int page;
    //最近一次查看时间
    public String timestamp;

    public CheckFriendListThread(Handler handler, int what, int page,String timestamp) {
        super(handler, what);
        this.page = page;
        this.timestamp = timestamp;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.checkFriendList(page,timestamp));
    }
}
