/*
 * Saves a comment in the background by passing five strings to ApiAccessor.saveComment and
 * forwarding the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SaveCommentThread extends DorvedexThread {
    public String content;
    public String dataId;
    public String type;
    public String typeId;
    public String pid;

    /**
     * The parameters run dataId, pid, type, content, typeId, which matches the call in doRun but
     * not the field order. All five are strings, so a misordered call compiles silently.
     */
    public SaveCommentThread(Handler handler, int what, String dataId,
                             String pid, String type, String content, String typeId) {
        super(handler, what);
        this.dataId = dataId;
        this.pid = pid;
        this.type = type;
        this.content = content;
        this.typeId = typeId;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.saveComment(dataId, pid, type, content,
                typeId));
    }

}
