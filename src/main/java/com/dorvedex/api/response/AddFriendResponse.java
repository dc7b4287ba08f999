/*
 * Adds a single public string field, named nothing, to Response.
 */
package com.dorvedex.api.response;

public class AddFriendResponse extends Response {
    private static final long serialVersionUID = 2871023844171215528L;

    public String nothing;
}
