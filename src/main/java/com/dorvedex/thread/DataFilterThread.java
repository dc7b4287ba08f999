/*
 * Calls ApiAccessor.dataFilter with dataId, dataType and operType, in that order, when the thread
 * runs. dealResponse keeps a non-null result for getResponse and sends what; a null result or an
 * ApiException sends the error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DataFilterThread extends DorvedexThread {
    public String dataId;
    public String dataType;
    public String operType;


    public DataFilterThread(Handler handler, int what, String dataId,String dataType,String operType) {
        super(handler, what);

        this.dataId = dataId;
        this.dataType = dataType;
        this.operType = operType;

    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.dataFilter(dataId,dataType,operType));
    }
}
