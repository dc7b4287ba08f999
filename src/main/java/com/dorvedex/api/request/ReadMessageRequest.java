/*
 * Sends one int id to api/readmsg.do and binds the reply to ReadMessageResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ReadMessageResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ReadMessageRequest implements Request<ReadMessageResponse> {

    /**
     * An id left unset is 0 and is put as 0; the class has no check for a missing id.
     */
    public int id;

    @Override
    public String getApiPath() {
        return "api/readmsg.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("id", id);
        return paramsMap;
    }

    @Override
    public Class<ReadMessageResponse> getResponseClass() {
        return ReadMessageResponse.class;
    }
}
