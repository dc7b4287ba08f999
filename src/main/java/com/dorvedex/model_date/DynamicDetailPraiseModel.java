/*
 * Holds one like entry with the comment model's author fields, but without its int id and with a
 * nickName that starts null.
 */
package com.dorvedex.model_date;

public class DynamicDetailPraiseModel extends IdModel {

	private static final long serialVersionUID = -6206653771341363890L;

	public String userId;

	public int type;

	public String avatar;

	public String remark;

	public int sex;

	public String content;

	public int age;

	public String dateTime;

	public String nickName;
}
