/*
 * Carries the login fields to api/login.do: the four public Strings are put under their own names,
 * and LoginResponse is the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.LoginResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class LoginRequest implements Request<LoginResponse> {

    public String userName;
    public String userPwd;
    public String BLEDeviceID;
    public String udid;

    @Override
    public String getApiPath() {
        return "api/login.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // Each field is put whether or not the caller set it, so an unset one reaches put as null.
        paramsMap.put("BLEDeviceID", BLEDeviceID);
        paramsMap.put("userName", userName);
        paramsMap.put("userPwd", userPwd);
        paramsMap.put("udid", udid);
        return paramsMap;
    }

    @Override
    public Class<LoginResponse> getResponseClass() {
        return LoginResponse.class;
    }

}
