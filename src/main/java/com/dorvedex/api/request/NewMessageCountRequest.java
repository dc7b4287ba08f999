/*
 * Calls api/getnewscount.do with no parameters of its own and expects NewMessageCountResponse; the
 * path name differs from the class name.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.NewMessageCountResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class NewMessageCountRequest implements Request<NewMessageCountResponse> {

    @Override
    public String getApiPath() {
        return "api/getnewscount.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // No entries are put here, and a new map is built per call, so a caller can change the
        // returned map without affecting later calls.
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        return paramsMap;
    }

    @Override
    public Class<NewMessageCountResponse> getResponseClass() {
        return NewMessageCountResponse.class;
    }
}
