/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class DeleteFriendResponse extends Response {
    private static final long serialVersionUID = 7152488628308994078L;
}
