/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class CheckFriendResponse extends Response {
    private static final long serialVersionUID = -2124793246803304103L;
}
