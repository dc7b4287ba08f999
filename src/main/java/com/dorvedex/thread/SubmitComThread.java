/*
 * Passes dataId, pid, type and content to ApiAccessor.submitCom in the background and forwards the
 * reply to dealResponse. It is like SaveCommentThread but without typeId.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SubmitComThread extends DorvedexThread {
    public String content;
    public String dataId;
    public String type;
    public String pid;

    /**
     * The order dataId, pid, type, content matches the call in doRun. All four are strings, so
     * swapping two still compiles.
     */
    public SubmitComThread(Handler handler, int what, String dataId,
                           String pid, String type, String content) {
        super(handler, what);
        this.dataId = dataId;
        this.pid = pid;
        this.type = type;
        this.content = content;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.submitCom(dataId, pid, type, content));
    }

}
