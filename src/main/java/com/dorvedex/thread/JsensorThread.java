/*
 * Calls ApiAccessor.jsensor in the background with a date-time string fixed at construction. doRun
 * forwards the reply to the inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class JsensorThread extends DorvedexThread {

	public JsensorThread(Handler handler,int what,String dateTime){
		super(handler,what);
		this.dateTime=dateTime;
	}
	
	public String dateTime;
	
	@Override
	public void doRun() throws ApiException {

		this.dealResponse(ApiAccessor.jsensor(dateTime));

	}

}
