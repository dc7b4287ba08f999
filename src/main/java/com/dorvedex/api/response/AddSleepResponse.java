/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class AddSleepResponse extends Response {

    private static final long serialVersionUID = -1040117851774210475L;

}
