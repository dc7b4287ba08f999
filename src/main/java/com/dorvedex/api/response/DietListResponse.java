/*
 * Holds a page of DietListDataModel entries, together with a DinnerTimeModel, a baseUrl, a page
 * number and an intake value kept as a string.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.DietListDataModel;
import com.dorvedex.model_date.DinnerTimeModel;

import java.util.List;

public class DietListResponse extends Response {

    private static final long serialVersionUID = 294038838414800641L;
    public List<DietListDataModel> data;
    public DinnerTimeModel dinnerTime;
    public String baseUrl;
    public int page;
    public String intakecal;
}
