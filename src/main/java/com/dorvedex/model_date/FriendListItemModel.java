/*
 * Describes one friend list row. getRemark marks followed friends, and sortLetters is stored
 * separately through its setter for ordering.
 */
package com.dorvedex.model_date;

/**
 * @fileName : FriendListItemModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 好友列表的实体
 */
public class FriendListItemModel extends IdModel {

    private static final long serialVersionUID = 1321276715487200518L;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 备注
     */

    public String remark;
    /**
     * 网络字段，不要改
     */
    public String dateTime;
    /**
     * 是否关注0不，1是
     */
    public int care;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 用户Id
     */
    public String userId;

    /**
     * sex is an int here but a String in FriendListItemInfoMesModel.
     */
    public int sex;
    /**
     * 个人签名
     */
    public String signature = "";
    /**
     * 1:是/-1:没有/0:否
     */
    public int dietFlag;
    /**
     * 1:是/-1:没有/0:否
     */
    public int sleepFlag;
    /**
     * 1:是/-1:没有/0:否
     */
    public int sportFlag;

    /**
     * 获取备注，关注的好友前加"*"
     *
     * @return
     */
    public String getRemark() {
        // Only care equal to 1 adds the star: remark A gives *A, and a null remark gives *null.
        // Any other value returns remark as is, and reading the public field directly skips the
        // star.
        if (care == 1) {
            return "*" + remark;
        } else {
            return remark;
        }
    }

    // -------------拼音相关------------------------------

    /**
     * 显示数据拼音的首字母
     */
    private String sortLetters;

    /**
     * Null until setSortLetters is called.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
    // -----------------end
}
