/*
 * Combines one page of FriendAllDynamicModel entries with a single user's profile fields, as
 * strings and ints. It also keeps a timestamp string and page counters.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FriendAllDynamicModel;

import java.util.List;

public class FriendDynamicResponse extends Response {
    private static final long serialVersionUID = 7605118793238674993L;
    public String baseUrl;
    public int totalPage;
    public String timestamp;
    public List<FriendAllDynamicModel> data;
    public int age;
    public int sex;
    public String nickName;
    public String userName;
    public String userId;
    public String avatar;
    public String remark;
    public int care;
    public int filter;
    public int page;

}
