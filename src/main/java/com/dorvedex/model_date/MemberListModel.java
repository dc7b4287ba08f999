package com.dorvedex.model_date;

/**
 * @类名称：MemberListModel.java
 * @类描述：成员列表信息
 */
public class MemberListModel extends IdModel {

    /**
     * sex uses 1 for male and 0 for female; waist, hip and height are whole numbers. id is a
     * separate int, distinct from the inherited pk.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 见EnumMemberType
     */
    private int memberType;
    /**
     * 必须 登录名
     */
    private String nickname;
    /**
     * 必须 性别，1 男，0 女
     */
    private int sex;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 腰围
     */
    private int waist;
    /**
     * 臀围
     */
    private int hip;
    /**
     * 身高
     */
    private int height;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 家庭成员id
     */
    private int id;
    /**
     * 家庭成员头像
     */
    private int facelogo;

}
