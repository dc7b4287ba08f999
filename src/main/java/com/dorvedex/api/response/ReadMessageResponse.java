/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class ReadMessageResponse extends Response {
    private static final long serialVersionUID = 6706856634087337625L;
}
