/*
 * Reply model that adds no fields to the Response status fields.
 */
package com.dorvedex.api.response;

public class SetResponse extends Response {

    private static final long serialVersionUID = 6397265485245605050L;
}
