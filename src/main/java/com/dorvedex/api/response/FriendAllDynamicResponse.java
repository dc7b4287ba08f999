/*
 * Holds one page of FriendAllDynamicModel entries, with a baseUrl and int page and totalPage
 * counters.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.FriendAllDynamicModel;

import java.util.List;

public class FriendAllDynamicResponse extends Response {
    private static final long serialVersionUID = -7541241005952181171L;
    public String baseUrl;
    public List<FriendAllDynamicModel> data;
    public int page;
    public int totalPage;
}
