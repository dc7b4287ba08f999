/*
 * Describes the comment-save call. The caller fills the four public fields, and getTextParams
 * copies them into a new map under the same key names. The path and the response class complete
 * the Request contract.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SubmitComResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SubmitComRequest implements Request<SubmitComResponse> {
    public String dataId;
    public String pid;
    public String type;
    public String content;

    @Override
    public String getApiPath() {
        return "api/savecomment.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // A new map is built on every call, so each call reflects the field values at that moment,
        // and a field left unset is put as null.
        Map<String, String> params = new DorvedexHashMap();

        params.put("dataId", dataId);
        params.put("pid", pid);
        params.put("type", type);
        params.put("content", content);
        return params;
    }

    @Override
    public Class<SubmitComResponse> getResponseClass() {
        return SubmitComResponse.class;
    }
}
