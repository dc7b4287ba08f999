/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class FamilyResponse extends Response {
    private static final long serialVersionUID = -8472128340627356564L;
}
