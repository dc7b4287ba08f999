/*
 * Holds one page of FriendListItemModel entries, with page and totalPage counters as ints and a
 * baseUrl string.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FriendListItemModel;

import java.util.List;

public class CheckFriendListResponse extends Response {
    private static final long serialVersionUID = 3776022870000026869L;
    public List<FriendListItemModel> data;
    public int totalPage;
    public int page;
    public String baseUrl;
}
