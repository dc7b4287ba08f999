/*
 * Wraps a single NewMessageCountModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.NewMessageCountModel;

public class NewMessageCountResponse extends Response {
    private static final long serialVersionUID = -557192358366803051L;
    public NewMessageCountModel data;
}
