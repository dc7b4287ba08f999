/*
 * Holds a list of RadioListModel entries, plus a site string and no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.RadioListModel;

import java.util.List;

public class RadioListResponse extends Response {
    private static final long serialVersionUID = -8511043572284259242L;
    public List<RadioListModel> data;
    public String site;

}
