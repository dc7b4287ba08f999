/*
 * Submits user settings in the background. Each constructor copies its arguments into the public
 * fields, and doRun passes all twenty-two fields to ApiAccessor.set and forwards the reply to the
 * inherited dealResponse. The three constructors differ only in how dietaryGoal and vs get their
 * values.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class SetThread extends DorvedexThread {


  public String type;
  public String nick;
  public String sex;
  public String hg;
  public String wg;
  public String btday;
  public String spFlag;
  public String stFlag;
  public String dtFlag;
  public String mdFlag;
  public String sleep;
  public String steps;
  public String stepLeng;
  public String image;
  public String beginSleep;
  public String endSleep;
  public String BLEDeviceID;
  public String userOldPwd;
  public String userPwd;
  public String email;
  /**
   * vs is 2 unless the constructor that takes an explicit vs is used.
   */
  public int vs;
  /**
   * The constructor that has no dietaryGoal parameter leaves this at the int default of 0.
   */
  public int dietaryGoal;

  /**
   * image comes before stepLeng in this parameter list, although the fields are declared the other
   * way round. doRun also uses image then stepLeng, so callers must follow the parameter list, not
   * the field list. Nearly every argument is a String, so a shifted argument still compiles.
   */
  public SetThread(Handler handler, int what, String type, String nick, String sex, String hg, String wg,
                   String btday, String spFlag, String stFlag, String dtFlag, String mdFlag, String sleep, String steps,
                   String image, String stepLeng, String beginSleep, String endSleep, String BLEDeviceID, String userOldPwd, String userPwd, String email,int dietaryGoal) {
    super(handler, what);
    this.type = type;
    this.nick = nick;
    this.sex = sex;
    this.hg = hg;
    this.wg = wg;
    this.btday = btday;
    this.spFlag = spFlag;
    this.stFlag = stFlag;
    this.dtFlag = dtFlag;
    this.mdFlag = mdFlag;
    this.sleep = sleep;
    this.steps = steps;
    this.image = image;
    this.stepLeng = stepLeng;
    this.beginSleep = beginSleep;
    this.endSleep = endSleep;
    this.BLEDeviceID = BLEDeviceID;
    this.userOldPwd = userOldPwd;
    this.userPwd=userPwd;
    this.email=email;
    this.dietaryGoal=dietaryGoal;
    // This is the default version value. The overload below lets the caller choose vs instead.
    this.vs=2;
  }

  public SetThread(Handler handler, int what, String type, String nick, String sex, String hg, String wg,
                   String btday, String spFlag, String stFlag, String dtFlag, String mdFlag, String sleep, String steps,
                   String image, String stepLeng, String beginSleep, String endSleep, String BLEDeviceID, String userOldPwd, String userPwd, String email,int dietaryGoal,int vs) {
    super(handler, what);
    this.type = type;
    this.nick = nick;
    this.sex = sex;
    this.hg = hg;
    this.wg = wg;
    this.btday = btday;
    this.spFlag = spFlag;
    this.stFlag = stFlag;
    this.dtFlag = dtFlag;
    this.mdFlag = mdFlag;
    this.sleep = sleep;
    this.steps = steps;
    this.image = image;
    this.stepLeng = stepLeng;
    this.beginSleep = beginSleep;
    this.endSleep = endSleep;
    this.BLEDeviceID = BLEDeviceID;
    this.userOldPwd = userOldPwd;
    this.userPwd=userPwd;
    this.email=email;
    this.dietaryGoal=dietaryGoal;
    this.vs=vs;
  }

  /**
   * Without a dietaryGoal parameter, the field keeps 0, and doRun sends that 0.
   */
  public SetThread(Handler handler, int what, String type, String nick, String sex, String hg, String wg,
                   String btday, String spFlag, String stFlag, String dtFlag, String mdFlag, String sleep, String steps,
                   String image, String stepLeng, String beginSleep, String endSleep, String BLEDeviceID, String userOldPwd, String userPwd, String email) {
    super(handler, what);
    this.type = type;
    this.nick = nick;
    this.sex = sex;
    this.hg = hg;
    this.wg = wg;
    this.btday = btday;
    this.spFlag = spFlag;
    this.stFlag = stFlag;
    this.dtFlag = dtFlag;
    this.mdFlag = mdFlag;
    this.sleep = sleep;
    this.steps = steps;
    this.image = image;
    this.stepLeng = stepLeng;
    this.beginSleep = beginSleep;
    this.endSleep = endSleep;
    this.BLEDeviceID = BLEDeviceID;
    this.userOldPwd = userOldPwd;
    this.userPwd=userPwd;
    this.email=email;
    this.vs=2;
  }

  @Override
  public void doRun() throws ApiException {
    // The argument order must match ApiAccessor.set's parameters. dietaryGoal and vs are the only
    // ints, so only those two are checked by type.
    dealResponse(ApiAccessor.set(type, nick, sex, hg, wg, btday, spFlag,
        stFlag, dtFlag, mdFlag, sleep, steps, image, stepLeng, beginSleep,
        endSleep, BLEDeviceID, userOldPwd,userPwd,email,dietaryGoal, vs));
  }
}
