/*
 * Requests one page of messages of a given type in the background. doRun passes the int page and
 * type to ApiAccessor.messageList and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class MessageListThread extends DorvedexThread {
    public int page;
    public int type;

    public MessageListThread(Handler handler, int what, int page, int type) {
        super(handler, what);
        this.page = page;
        this.type = type;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.messageList(page, type));

    }

}
