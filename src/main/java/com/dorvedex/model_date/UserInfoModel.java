/*
 * userId, nickName and email start as empty strings and userExt as a new UserInfoUserExtModel,
 * while uuid and userName start null.
 */
package com.dorvedex.model_date;

public class UserInfoModel extends IdModel {
	private static final long serialVersionUID = 4097092529767034447L;

	public String userId = "";

	public String nickName = "";

	public UserInfoUserExtModel userExt = new UserInfoUserExtModel();

	public String email = "";

	public String uuid;

	/** 用户名 */
	public String userName;

}
