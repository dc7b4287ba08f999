/*
 * Sends a registration request in the background. The constructor stores ten string fields, and
 * doRun passes them to ApiAccessor.regist in the same order as the constructor, then forwards the
 * reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class RegistThread extends DorvedexThread {

  public String BLEDeviceID;
  public String userName;
  public String userPwd;
  public String userNick;
  public String userSex;
  public String userHeight;
  public String userWeight;
  public String userUDID;
  public String email;
  public String age;

  /**
   * Every value, including height, weight and age, is a String taken by position, so swapping two
   * arguments still compiles. Keep this parameter order in step with the argument order in doRun.
   */
  public RegistThread(Handler handler,
                      int what,
                      String BLEDeviceID,
                      String userName,
                      String userPwd,
                      String userNick,
                      String userSex,
                      String userHeight,
                      String userWeight,
                      String userUDID,
                      String email,
                      String age) {
    super(handler, what);
    this.BLEDeviceID = BLEDeviceID;
    this.userName = userName;
    this.userPwd = userPwd;
    this.userNick = userNick;
    this.userSex = userSex;
    this.userHeight = userHeight;
    this.userWeight = userWeight;
    this.userUDID = userUDID;
    this.email = email;
    this.age = age;
  }

  @Override
  public void doRun() throws ApiException {
    // The argument order here mirrors the constructor parameter order exactly.
    dealResponse(ApiAccessor.regist(BLEDeviceID, userName, userPwd, userNick,
        userSex, userHeight, userWeight, userUDID, email, age));
  }

}
