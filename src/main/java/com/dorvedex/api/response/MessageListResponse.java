/*
 * Holds one page of MessageModel entries, with int page and totalPage counters.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.MessageModel;

import java.util.List;

public class MessageListResponse extends Response {

    private static final long serialVersionUID = -5234740295539476438L;

    public List<MessageModel> data;
    public int page;
    public int totalPage;
}
