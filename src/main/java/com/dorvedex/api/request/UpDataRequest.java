/*
 * Describes an upgrade check. The type, version and UDID fields are sent under their own names,
 * and the reply is read as UpDataResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.UpDataResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

    public class UpDataRequest implements Request<UpDataResponse> {
        public String type;
        public String version;
        public String UDID;


        @Override
        public String getApiPath() {
            return "api/upgrade.do";
        }

        @Override
        public Map<String, String> getTextParams() {
            // The key "UDID" keeps the field's upper-case spelling exactly.
            Map<String, String> params = new DorvedexHashMap();
            params.put("type", type);
            params.put("version", version);
            params.put("UDID", UDID);
            return params;
        }

        @Override
        public Class<UpDataResponse> getResponseClass() {
            return UpDataResponse.class;
        }
    }
