/*
 * Sends fid and a remark string to ApiAccessor.remark in the background and forwards the reply to
 * the inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class RemarkThread extends DorvedexThread {
    public String fid;
    public String remark;

    public RemarkThread(Handler handler, int what, String fid, String remark) {
        super(handler, what);
        this.fid = fid;
        this.remark = remark;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.remark(fid, remark));
    }

}
