/*
 * Gathers the registration fields into parameters for api/regist.do: each of the ten public
 * Strings is put once, and RegistResponse is the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.RegistResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class RegistRequest implements Request<RegistResponse> {

    public String BLEDeviceID;
    public String userName;
    public String userPwd;
    public String userNick;
    public String userSex;
    /**
     * Height and weight are Strings, so any unit or number format is the caller's choice; nothing
     * here converts them.
     */
    public String userHeight;
    public String userWeight;
    public String userUDID;
    public String email;
    public String age;

    @Override
    public String getApiPath() {
        return "api/regist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("BLEDeviceID", BLEDeviceID);
        paramsMap.put("userName", userName);
        paramsMap.put("userPwd", userPwd);
        paramsMap.put("userNick", userNick);
        paramsMap.put("userSex", userSex);
        paramsMap.put("userHeight", userHeight);
        paramsMap.put("userWeight", userWeight);
        paramsMap.put("userUDID", userUDID);
        // email and age go out as userEmail and userAge, unlike the other fields, whose keys match
        // their names.
        paramsMap.put("userEmail", email);
        paramsMap.put("userAge", age);
        return paramsMap;
    }

    @Override
    public Class<RegistResponse> getResponseClass() {
        return RegistResponse.class;
    }

}
