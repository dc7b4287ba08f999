/*
 * Uploads a SleepaceModel: doRun forwards the model field to ApiAccessor.uploadSleepaceData and
 * passes the result to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.struct.DorvedexThread;

public class UploadSleepaceDataThread extends DorvedexThread {
	private SleepaceModel model;
	
    public UploadSleepaceDataThread(Handler handler, int msgWhat) {
        super(handler, msgWhat);
    }

	public UploadSleepaceDataThread(Handler handler, int msgWhat, SleepaceModel model) {
		super(handler, msgWhat);
		this.model = model;
	}
	
	/**
	 * Like the two-argument constructor, this leaves model null, so doRun passes null to
	 * uploadSleepaceData; the Message goes only to the superclass constructor.
	 */
	public UploadSleepaceDataThread(Handler handler, int msgWhat, Message obj) {
		super(handler, msgWhat, obj);
	}

	@Override
	public void doRun() throws ApiException{
		dealResponse(ApiAccessor.uploadSleepaceData(model));
	}

}
