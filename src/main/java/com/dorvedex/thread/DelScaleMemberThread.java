/*
 * Calls ApiAccessor.delScaleMember with memberId and reports through dealResponse, sending the
 * error message on a null result or an ApiException.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class DelScaleMemberThread extends DorvedexThread {

    public String memberId;

    /**
     * Leaves memberId null, so delScaleMember is called with null.
     */
    public DelScaleMemberThread(Handler handler, int what) {
        super(handler, what);
    }

    public DelScaleMemberThread(Handler handler, int what,String memberId) {
        super(handler, what);
        this.memberId = memberId;
    }

    /**
     * A non-null result sends this Message rather than an empty one with what; memberId stays
     * null.
     */
    public DelScaleMemberThread(Handler handler, int what,Message message) {
        super(handler, what,message);
    }


    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.delScaleMember(memberId));
    }
}
