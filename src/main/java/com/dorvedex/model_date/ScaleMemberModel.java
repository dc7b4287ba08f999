/*
 * Serializable holder of one scale member, with getters and setters for everything but id. id has
 * no setter and keeps whatever value the object was built or deserialized with. sex is in the 1/2
 * form that ScaleStandardUtil takes, which is one more than what BodyInfoLevelReckoner expects in
 * UserInfo.sex.
 */
package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @类名称：ScaleMemberModel.java
 * @类描述：称重成员（api/memberlist.do 的一项，也随 Intent 和 AccessTokenKeeper 保存）
 */
public class ScaleMemberModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 成员序号（新成员为0）
     */
    private int id;

    /**
     * 成员id
     */
    private String memberId;

    /**
     * 所属账号id
     */
    private String accountId;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 生日 yyyy-MM-dd
     */
    private String birthday;

    /**
     * 性别，1 男，2 女
     */
    private int sex;

    /**
     * 身高 (cm)
     */
    private int height;

    /**
     * 腰围，0 为未填
     */
    private float waist;

    /**
     * 臀围，0 为未填
     */
    private float hip;

    /**
     * 头像：服务器给相对路径，上传时为 Base64
     */
    private String facelogo;

    /**
     * 睡眠带序列号
     */
    private String sleepaceSN;

    /**
     * 睡眠带 token
     */
    private String sleepaceToken;

    public int getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWaist() {
        return waist;
    }

    public void setWaist(float waist) {
        this.waist = waist;
    }

    public float getHip() {
        return hip;
    }

    public void setHip(float hip) {
        this.hip = hip;
    }

    /**
     * Read from the server this is a relative path, and MemberListAdapter prefixes it with baseUrl
     * for display.
     */
    public String getFacelogo() {
        return facelogo;
    }

    /**
     * Setting a Base64 image here for an upload means the field no longer holds a path.
     */
    public void setFacelogo(String facelogo) {
        this.facelogo = facelogo;
    }

    public String getSleepaceSN() {
        return sleepaceSN;
    }

    public void setSleepaceSN(String sleepaceSN) {
        this.sleepaceSN = sleepaceSN;
    }

    public String getSleepaceToken() {
        return sleepaceToken;
    }

    public void setSleepaceToken(String sleepaceToken) {
        this.sleepaceToken = sleepaceToken;
    }
}
