/*
 * Adds only the token to Response; getToken returns that same public field.
 */
package com.dorvedex.api.response;

/**
 * Reply of api/getsleepacetoken.do: the sleep-belt token of a member.
 */
public class SleepaceTokenResponse extends Response {

	private static final long serialVersionUID = 1L;

	public String token;

	public String getToken() {
		return token;
	}
}
