/*
 * Calls ApiAccessor.sportList in the background with uid and a begin and end time, all strings
 * fixed at construction. doRun forwards the reply to the inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SportListThread extends DorvedexThread {
	
	public SportListThread(Handler handler,int what,String uid,String beginTime,String endTime){
		super(handler,what);
		this.uid=uid;
		this.beginTime=beginTime;
		this.endTime=endTime;
	}
	
	public String uid;
	public String beginTime;
	public String endTime;

	@Override
	public void doRun() throws ApiException {

		this.dealResponse(ApiAccessor.sportList(uid, beginTime, endTime));
		
	}

}
