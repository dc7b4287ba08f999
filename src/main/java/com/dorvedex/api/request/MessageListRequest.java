/*
 * Builds a paged api/msglist.do request from two int fields and binds it to MessageListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.MessageListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class MessageListRequest implements Request<MessageListResponse> {

    public int page;
    public int type;

    @Override
    public String getApiPath() {
        return "api/msglist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // Both page and type are ints, so an untouched request puts 0 for each rather than leaving
        // the keys out.
        paramsMap.put("page", page);
        paramsMap.put("type", type);
        return paramsMap;
    }

    @Override
    public Class<MessageListResponse> getResponseClass() {
        return MessageListResponse.class;
    }

}
