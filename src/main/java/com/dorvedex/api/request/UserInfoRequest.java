package com.dorvedex.api.request;

import com.dorvedex.api.response.UserInfoResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class UserInfoRequest implements Request<UserInfoResponse> {

    @Override
    public String getApiPath() {
        return "api/userinfo.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Declared as DorvedexHashMap because putting an int value needs its overload, not Map.put.
        DorvedexHashMap params = new DorvedexHashMap();
        params.put("vs", 3);
        return params;
    }

    @Override
    public Class<UserInfoResponse> getResponseClass() {
        return UserInfoResponse.class;
    }
}
