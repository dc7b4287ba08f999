/*
 * Holds one page of FriendListItemModel entries, with int page counters, a timestamp string and a
 * baseUrl.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FriendListItemModel;

import java.util.List;

public class FriendGetListResponse extends Response {

    private static final long serialVersionUID = -3290697822529133608L;
    public List<FriendListItemModel> data;
    public int page;
    public int totalPage;
    public String timestamp;
    public String baseUrl;
}
