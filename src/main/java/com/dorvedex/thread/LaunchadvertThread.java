/*
 * Takes no request parameters. doRun calls ApiAccessor.launchadvert and hands the reply to the
 * inherited dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class LaunchadvertThread extends DorvedexThread {

	public LaunchadvertThread(Handler handler,int what){
		super(handler,what);
	}

	@Override
	public void doRun() throws ApiException {

		this.dealResponse(ApiAccessor.launchadvert());
	}

}
