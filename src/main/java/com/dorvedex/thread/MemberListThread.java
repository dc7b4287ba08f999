/*
 * Fetches the member list in the background with no request parameters and passes the reply to
 * dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class MemberListThread extends DorvedexThread {
	 
    public MemberListThread(Handler handler, int what) {
        super(handler, what);
    }
    
    /**
     * This overload hands a Message to the superclass constructor. The request doRun makes is the
     * same in both cases.
     */
    public MemberListThread(Handler handler, int what, Message obj){
    	super(handler, what, obj);
    }

    
    @Override
    public void doRun() throws ApiException  {
        dealResponse(ApiAccessor.getMemberList());
    }

}
