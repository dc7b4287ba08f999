/*
 * Builds the api/resetpwd.do parameters from a user name, an int operType and BLEDeviceID, with
 * ResetPasswordResponse as the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ResetPasswordResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ResetPasswordRequest implements Request<ResetPasswordResponse> {

    public String userName;
    public int operType;
    public String BLEDeviceID;

    @Override
    public String getApiPath() {
        return "api/resetpwd.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("userName", userName);
        // operType is an int, so a request where it was never set puts 0, while the String fields
        // in that case reach put as null.
        paramsMap.put("operType", operType);
        paramsMap.put("BLEDeviceID", BLEDeviceID);
        return paramsMap;
    }

    @Override
    public Class<ResetPasswordResponse> getResponseClass() {
        return ResetPasswordResponse.class;
    }

}
