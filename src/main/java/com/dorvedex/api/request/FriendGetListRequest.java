package com.dorvedex.api.request;

import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FriendGetListRequest implements Request<FriendGetListResponse> {

    @Override
    public String getApiPath() {
        return "api/friendlist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // No parameters are added; the path alone selects this call.
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        return paramsMap;
    }

    @Override
    public Class<FriendGetListResponse> getResponseClass() {
        return FriendGetListResponse.class;
    }
}
