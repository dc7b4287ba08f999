/*
 * Calls ApiAccessor.dynamicDetail with dataId and type on a background thread; dealResponse stores
 * a non-null result for getResponse and sends what, otherwise the error message is sent.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DynamicDetailThread extends DorvedexThread {
    public String dataId;
    public String type;
    public DynamicDetailThread(Handler handler, int what,String dataId,String type) {
        super(handler, what);
        this.dataId = dataId;
        this.type = type;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.dynamicDetail(dataId,type));
    }
}
