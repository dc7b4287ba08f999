/*
 * Adds nothing to Response beyond a fixed serialization version identifier.
 */
package com.dorvedex.api.response;

public class AddScaleMemberResponse extends Response {
	
	private static final long serialVersionUID = 1L;	
}
