/*
 * Wraps a single JsensorDataModule in data, together with an int page counter.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.JsensorDataModule;

public class JsensorResponse extends Response {

    private static final long serialVersionUID = 294038838414800641L;
    public JsensorDataModule data;
    public int page;
}
