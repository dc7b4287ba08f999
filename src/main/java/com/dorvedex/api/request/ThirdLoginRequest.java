/*
 * Describes a third-party login call carrying identity and profile fields. getTextParams copies
 * all nine fields into a new map, renaming three of them on the way, and ThirdLoginResponse is the
 * reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ThirdLoginResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ThirdLoginRequest implements Request<ThirdLoginResponse> {

    public String userSex;
    public String type;
    public String key;
    public String nick;
    public String action;
    public String age;
    public String height;
    public String weight;
    public String avatar;


    @Override
    public String getApiPath() {
        return "api/thirdlogin.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> params = new DorvedexHashMap();
        // Keys are added in a different order from the field declarations; the order in which the
        // values are read makes no difference.
        params.put("type", type);
        params.put("key", key);
        params.put("nick", nick);
        params.put("action", action);
        params.put("avatar", avatar);
        params.put("userSex", userSex);
        // height, weight and age go out under the keys userHeight, userWeight and userAge, so any
        // key change must be made here and not by renaming the fields.
        params.put("userHeight", height);
        params.put("userWeight", weight);
        params.put("userAge", age);
        return params;
    }

    @Override
    public Class<ThirdLoginResponse> getResponseClass() {
        return ThirdLoginResponse.class;
    }

}
