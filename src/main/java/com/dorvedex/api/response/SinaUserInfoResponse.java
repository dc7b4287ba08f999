/*
 * Reply model with a user id, a screen_name and an avatar_hd string.
 */
package com.dorvedex.api.response;

public class SinaUserInfoResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String screen_name;
	public String avatar_hd;
}
