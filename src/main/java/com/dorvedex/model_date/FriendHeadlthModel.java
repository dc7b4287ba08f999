package com.dorvedex.model_date;

/**
 * @fileName : FriendHeadlthModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 健康指数排名
 */
public class FriendHeadlthModel extends IdModel {

	/**
	 * Fixed at 1L; changing it makes earlier serialized instances unreadable. healthDegree is
	 * text, ranking an int.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 头像
	 */
	public String avatar;
	/**
	 * 头像BaseUrl
	 */
	public String baseUrl;
	/**
	 * 健康评分
	 */
	public String healthDegree;
	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 排名
	 */
	public int ranking;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 用户Id
	 */
	public int userId;
}
