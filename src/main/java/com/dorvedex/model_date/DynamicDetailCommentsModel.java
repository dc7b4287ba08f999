/*
 * Holds one comment with its author's details; nickName starts as an empty string, not null.
 */
package com.dorvedex.model_date;

public class DynamicDetailCommentsModel extends IdModel {

	private static final long serialVersionUID = 4487771001473374972L;

	public String userId;

	public int type;

	public String avatar;

	public String remark;

	public int sex;

	public String content;

	public int age;

	public String dateTime;

	public String nickName = "";

	public int id;
}
