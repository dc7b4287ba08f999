/*
 * Requests a token for an int id through ApiAccessor.getSleepaceToken and forwards the reply to
 * dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SleepaceTokenThread extends DorvedexThread {

  private int id;

  public SleepaceTokenThread(Handler handler, int what, int id) {
    super(handler, what);
    this.id = id;
  }

  /**
   * This overload never sets id, so doRun sends the int default of 0.
   */
  public SleepaceTokenThread(Handler handler, int what, Message obj) {
    super(handler, what, obj);
  }


  @Override
  public void doRun() throws ApiException {
    dealResponse(ApiAccessor.getSleepaceToken(id));
  }

}
