/*
 * Calls ApiAccessor.blockList with the int id and reports through dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FindBlockListThread extends DorvedexThread {

    public int id;
    public FindBlockListThread(Handler handler, int what,int id) {
        super(handler, what);
        this.id = id;
    }
    /**
     * Takes message before what, unlike the other constructor; a non-null result then sends this
     * Message instead of an empty one with what.
     */
    public FindBlockListThread(Handler handler,Message message, int what,int id) {
        super(handler, what,message);
        this.id = id;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.blockList(id));
    }
}
