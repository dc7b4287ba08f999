/*
 * Collects settings for api/set.do: the caller sets any of the public fields, getTextParams puts
 * every one of them, including null for String fields left unset, and SetResponse is the reply
 * type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SetResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SetRequest implements Request<SetResponse> {

    public String type;
    public String nick;
    public String sex;
    public String hg;
    public String wg;
    public String BLEDeviceID;
    public String email;
    public String btday;
    public String spFlag;
    public String stFlag;
    public String dtFlag;
    public String mdFlag;
    public String sleep;
    public String steps;
    public String image;
    public String beginSleep;
    public String endSleep;
    public String userOldPwd;
    public String userPwd;
    public String stepLeng;
    /**
     * vs is a caller-set int here, unlike the fixed 2 in HomeRequest and SportListRequest; left
     * unset it is put as 0.
     */
    public int vs;
    public int dietaryGoal;

    @Override
    public String getApiPath() {
        return "api/set.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("type", type);
        paramsMap.put("nick", nick);
        paramsMap.put("sex", sex);
        paramsMap.put("hg", hg);
        paramsMap.put("wg", wg);
        paramsMap.put("btday", btday);
        paramsMap.put("spFlag", spFlag);
        paramsMap.put("stFlag", stFlag);
        paramsMap.put("dtFlag", dtFlag);
        paramsMap.put("mdFlag", mdFlag);
        paramsMap.put("sleep", sleep);
        paramsMap.put("steps", steps);
        paramsMap.put("image", image);
        paramsMap.put("beginSleep", beginSleep);
        paramsMap.put("endSleep", endSleep);
        paramsMap.put("BLEDeviceID", BLEDeviceID);
        paramsMap.put("userOldPwd", userOldPwd);
        paramsMap.put("userPwd", userPwd);
        paramsMap.put("email", email);
        paramsMap.put("stepLeng", stepLeng);
        // A dietaryGoal of 0, which is also the default for an unset int, is put as null so it
        // reaches the map differently from a real goal: 0 goes to put as null, while 1500 goes
        // through the int overload. Negative values are not caught and take the int path.
        if(dietaryGoal == 0){
            paramsMap.put("dietaryGoal", null);
        }else{
            paramsMap.put("dietaryGoal", dietaryGoal);
        }
        paramsMap.put("vs", vs);
        return paramsMap;
    }

    @Override
    public Class<SetResponse> getResponseClass() {
        return SetResponse.class;
    }
}
