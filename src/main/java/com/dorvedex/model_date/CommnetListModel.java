/*
 * Holds one comment entry; every field is a string, including id and pid.
 */
package com.dorvedex.model_date;

public class CommnetListModel extends IdModel {

	private static final long serialVersionUID = 8349703939262083746L;
	public String id;
	public String pid;
	public String content;
	public String avatar;
	public String nickname;
	public String datetime;
}
