/*
 * Requests data for a SleepaceModel in the background and passes the reply to dealResponse. Only
 * the constructor that takes a model sets the model.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.struct.DorvedexThread;

public class GetSleepaceDataThread extends DorvedexThread {

  private SleepaceModel model;

  public GetSleepaceDataThread(Handler handler, int what) {
    super(handler, what);
  }

  public GetSleepaceDataThread(Handler handler, int what, SleepaceModel model) {
    super(handler, what);
    this.model = model;
  }

  public GetSleepaceDataThread(Handler handler, int what, Message obj) {
    super(handler, what, obj);
  }

  @Override
  public void doRun() throws ApiException {
    // With either of the other constructors, model is still null here, and that null is what gets
    // passed to ApiAccessor.getSleepaceData.
    dealResponse(ApiAccessor.getSleepaceData(model));
  }

}
