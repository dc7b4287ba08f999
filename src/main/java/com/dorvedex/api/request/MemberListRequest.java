/*
 * Calls api/memberlist.do with no caller fields and expects MemberListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.MemberListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class MemberListRequest implements Request<MemberListResponse> {
    @Override
    public String getApiPath() {
        return "api/memberlist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Nothing is put, so the parameter map carries no entries added by this class.
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        return paramsMap;
    }

    @Override
    public Class<MemberListResponse> getResponseClass() {
        return MemberListResponse.class;
    }
}
