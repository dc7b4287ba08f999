package com.dorvedex.model_date;

import java.util.List;

/**
 * @描述:动态
 */
public class FriendAllDynamicModel extends IdModel {

	private static final long serialVersionUID = 5725283760697251109L;
	/**
	 * 类型：(0是图文，1是纯图片，2是纯文字，3是纯语音)
	 */
	public int type;
	/**
	 * typeId is an int here, while HomeDynamicModel keeps typeId as a String.
	 */
	public int typeId;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 内容:信息
	 */
	public String food;
	/**
	 * 步数
	 */
	public String steps;
	/**
	 * 时间
	 */
	public String time;
	/**
	 * 在线：（0是在线，1是离线, -1没有设备）
	 */
	public String stOnline;
	/**
	 * 卡路里
	 */
	public int amount;
	/**
	 * 点赞
	 */
	public int praise;
	public String dataBlock;
	public String title;
	/**
	 * 评论
	 */
	public int comment;
	/**
	 * 备注姓名
	 */
	public String remark;
	public String blockId;
	/**
	 * 动态：id
	 */
	public String id;
	/**
	 * 介绍内容
	 */
	public String summary;
	/**
	 * 睡眠
	 */
	public int sleep;
	/**
	 * 头像
	 */
	public String avatar;
	/**
	 * 姓名
	 */
	public String nickName;
	/**
	 * 图片
	 */
	public String picture;
	/**
	 * userId is a String, and so is stOnline, so compare against "0", "1" and "-1" as text.
	 */
	public String userId;
	public String imageUrl;
	/**
	 * 如果对象有评论消息或 点赞消息,=true
	 */
	public boolean hasDetail;

	/**
	 * 点赞列表
	 */
	public List<DynamicDetailPraiseModel> pList;
	/**
	 * 评论列表
	 */
	public List<DynamicDetailCommentsModel> cList;

}
