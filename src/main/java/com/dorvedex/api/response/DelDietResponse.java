/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class DelDietResponse extends Response {

    private static final long serialVersionUID = 6397265485245605050L;

}
