/*
 * Asks api/friendlist.do for one page and binds the reply to FriendGetListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FriendGetListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FriendGetListRequest implements Request<FriendGetListResponse> {

    @Override
    public String getApiPath() {
        return "api/friendlist.do";
    }

    /**
     * Declared after getApiPath but still a plain field; its int default of 0 is what an unset
     * request puts.
     */
    public int page;

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("page", page);
        return paramsMap;
    }

    @Override
    public Class<FriendGetListResponse> getResponseClass() {
        return FriendGetListResponse.class;
    }
}
