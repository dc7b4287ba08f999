/*
 * Plain holder of a user's id, avatar, registration time, nickname, sex and state, added onto
 * IdModel.
 */
package com.dorvedex.model_date;

public class SearchFiendModel  extends IdModel{
	
	private static final long serialVersionUID = 4170946188143827890L;
	public String userId;
	public String avatar;
	public String regTime;
	public String nickName;
	public int sex;
	public int state;
}
