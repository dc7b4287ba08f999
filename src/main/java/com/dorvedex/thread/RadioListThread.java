/*
 * Calls ApiAccessor.radioList in the background for a city name. The name is private and only the
 * constructor assigns it, so it cannot be changed from outside.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class RadioListThread extends DorvedexThread {

	public RadioListThread(Handler handler,int what,String cityName){
		super(handler,what);
		this.cityName=cityName;
	}
	
	private String cityName;
	
	@Override
	public void doRun() throws ApiException {
		this.dealResponse(ApiAccessor.radioList(this.cityName));
	}

}
