package com.dorvedex.api.request;

import com.dorvedex.api.response.Response;

import java.util.Map;

/**
 * Each request supplies a path, its text fields, and the Response type it expects back.
 */
public interface Request<T extends Response> {

    String getApiPath();

    Map<String, String> getTextParams();

    Class<T> getResponseClass();
}
