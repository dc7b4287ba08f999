/*
 * Uploads a scale image string: doRun sends the base64 field through ApiAccessor.uploadScaleImg
 * and passes the result to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class UploadScaleImgThread extends DorvedexThread {
	private String base64;
	
	/**
	 * Only the String constructor sets base64, so with this or the Message constructor doRun
	 * passes null to uploadScaleImg.
	 */
	public UploadScaleImgThread(Handler handler, int msgWhat) {
		super(handler, msgWhat);
	}

    public UploadScaleImgThread(Handler handler, int msgWhat, String base64) {
	    super(handler, msgWhat);
	    this.base64 = base64;
    }

	public UploadScaleImgThread(Handler handler, int msgWhat, Message obj) {
		super(handler, msgWhat, obj);
	}
	
	@Override
	public void doRun() throws ApiException{
		dealResponse(ApiAccessor.uploadScaleImg(base64));
	}

}
