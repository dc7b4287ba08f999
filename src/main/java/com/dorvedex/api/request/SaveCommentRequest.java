/*
 * Saves a comment through api/savecomment.do: the five String fields are copied into a new map
 * under their own names, and SaveCommentResponse is the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SaveCommentResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SaveCommentRequest implements Request<SaveCommentResponse> {

    public String dataId;
    public String pid;
    public String type;
    public String content;
    public String typeId;

    @Override
    public String getApiPath() {
        return "api/savecomment.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("dataId", dataId);
        // Every field is put whether set or not, so a null pid or typeId still reaches put; how
        // null is handled there is up to DorvedexHashMap.
        paramsMap.put("pid", pid);
        paramsMap.put("type", type);
        paramsMap.put("content", content);
        paramsMap.put("typeId", typeId);
        return paramsMap;
    }

    @Override
    public Class<SaveCommentResponse> getResponseClass() {
        return SaveCommentResponse.class;
    }

}
