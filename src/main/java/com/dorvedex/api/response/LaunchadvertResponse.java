/*
 * Wraps a single LaunchadvertModel in data, with no paging fields.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.LaunchadvertModel;

public class LaunchadvertResponse extends Response {
    private static final long serialVersionUID = -557192358366803051L;
    public LaunchadvertModel data;
}
