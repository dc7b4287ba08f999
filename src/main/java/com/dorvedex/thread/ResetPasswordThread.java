/*
 * Runs a password-reset request in the background. doRun passes the user name, the device id and
 * the int operType to ApiAccessor.resetPassword and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ResetPasswordThread extends DorvedexThread {
  public String userName;
  public String BLEDeviceID;
  public int operType;
  
  /**
   * The two strings come first and operType is an int.
   */
  public ResetPasswordThread(Handler handler, int what, String userName,String BLEDeviceID, int operType) {
    super(handler, what);
    this.userName = userName;
    this.BLEDeviceID = BLEDeviceID;
    this.operType = operType;
  }

  @Override
  public void doRun() throws ApiException {
    dealResponse(ApiAccessor.resetPassword(userName, BLEDeviceID, operType));
  }

}
