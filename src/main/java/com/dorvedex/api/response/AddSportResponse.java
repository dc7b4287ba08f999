/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class AddSportResponse extends Response {

    private static final long serialVersionUID = -1570697540136459388L;

}
