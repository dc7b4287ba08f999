/*
 * Requests one page from api/friendalldynamic.do, sending only the page number and expecting a
 * FriendAllDynamicResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FriendAllDynamicResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FriendAllDynamicRequest implements Request<FriendAllDynamicResponse> {

    public int page;

    @Override
    public String getApiPath() {
        return "api/friendalldynamic.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // An unset page is 0 and that 0 is put as is; nothing here keeps the value positive.
        paramsMap.put("page", page);
        return paramsMap;
    }

    @Override
    public Class<FriendAllDynamicResponse> getResponseClass() {
        return FriendAllDynamicResponse.class;
    }

}
