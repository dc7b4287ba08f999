/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class RemarkResponse extends Response {

    private static final long serialVersionUID = 73524245771026242L;

}
