/*
 * Wraps a single DynamicDetailModel in data, alongside a baseUrl string.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.DynamicDetailModel;

public class DynamicDetailResponse extends Response {
    private static final long serialVersionUID = -9004854331542356631L;
    public DynamicDetailModel data;
    public String baseUrl;
}
