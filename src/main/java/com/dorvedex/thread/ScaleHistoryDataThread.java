/*
 * Requests scale history data for a member id in the background and forwards the reply to
 * dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ScaleHistoryDataThread extends DorvedexThread {
  private String memberId;

  /**
   * This constructor leaves memberId null, and doRun passes that null to
   * ApiAccessor.getScaleHistoryData.
   */
  public ScaleHistoryDataThread(Handler handler, int what) {
    super(handler, what);
  }

  public ScaleHistoryDataThread(Handler handler, int what, String memberId) {
    super(handler, what);
    this.memberId = memberId;
  }

  @Override
  public void doRun() throws ApiException {
    dealResponse(ApiAccessor.getScaleHistoryData(memberId));
  }

}
