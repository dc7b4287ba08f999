/*
 * Declares the API client contract: each call sends a Request<T> and returns the parsed response
 * of type T, or throws ApiException.
 */
package com.dorvedex.api;

import com.dorvedex.api.request.Request;
import com.dorvedex.api.response.Response;
import com.dorvedex.exception.ApiException;

public interface Client {
    /**
     * These calls take no session; the session-taking overloads below mirror these three one for
     * one.
     */
    public <T extends Response> T execute(Request<T> request, boolean gzip, String server)
            throws ApiException;
    public <T extends Response> T execute_cache(Request<T> request, boolean gzip, String server)
            throws ApiException;
    public <T extends Response> T execute_cache(Request<T> request, long avaliableTime, boolean gzip, String server)
            throws ApiException;

    /**
     * The same three calls again, each with a session value sent alongside the request.
     */
    public <T extends Response> T execute(Request<T> request, String session, boolean gzip, String server)
            throws ApiException;
    public <T extends Response> T execute_cache(Request<T> request, String session, boolean gzip, String server)
            throws ApiException;
    public <T extends Response> T execute_cache(Request<T> request, String session, long avaliableTime, boolean gzip, String server)
            throws ApiException;
}
