/*
 * Holds version, address, state and content, with sms starting as an empty string.
 */
package com.dorvedex.model_date;

public class UpDataModel extends IdModel {

	private static final long serialVersionUID = 53655964740083102L;

	public String version;
	public String address;
	public int state;

	public String content;

	public String sms = "";
}
