/*
 * Sends fid and remark to api/remark.do and binds the reply to RemarkResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.RemarkResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class RemarkRequest implements Request<RemarkResponse> {

    public String fid;
    public String remark;

    @Override
    public String getApiPath() {
        return "api/remark.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // Both values are put as the caller set them, with keys equal to the field names; an unset
        // one reaches put as null.
        paramsMap.put("fid", fid);
        paramsMap.put("remark", remark);
        return paramsMap;
    }

    @Override
    public Class<RemarkResponse> getResponseClass() {
        return RemarkResponse.class;
    }
}
