/*
 * Wraps a single HomeModel in data, alongside a baseUrl string.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.HomeModel;

public class HomeResponse extends Response {
    private static final long serialVersionUID = -1271878522069065232L;
    public HomeModel data;
    public String baseUrl;
}
