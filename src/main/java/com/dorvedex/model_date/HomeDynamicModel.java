/*
 * Holds the feed item embedded in HomeModel, with counts such as praise, comment and amount kept
 * as Strings, unlike the int fields in FriendAllDynamicModel.
 */
package com.dorvedex.model_date;

public class HomeDynamicModel extends IdModel {

    private static final long serialVersionUID = -752142388199994918L;
    /**
     * type and typeId are Strings here but ints in FriendAllDynamicModel, so their values cannot
     * be copied across without conversion.
     */
    public String type;
    public String typeId;
    /**
     * 信息
     */
    public String food = "";
    /**
     * 时间
     */
    public String time;
    /**
     * 卡路里
     */
    public String amount;
    /**
     * 图片
     */
    public String picture;
    /**
     * 性别
     */
    public int sex;
    /**
     * 年龄
     */
    public String age;
    /**
     * 点赞数
     */
    public String praise;
    /**
     * 睡眠
     */
    public String sleep;
    /**
     * 评论数
     */
    public String comment;
    /**
     * 在线：（0是在线，1是离线, -1没有设备）
     */
    public String stOnline;
    /**
     * 头像
     */
    public String avatar;
    public String userId;
    /**
     * 姓名
     */
    public String nickName;
    /**
     * 动态：id
     */
    public String id;
    public String blockId;
}
