/*
 * Holds a friend's avatar and sex, both as Strings, nested under FriendListItemInfoModel.
 */
package com.dorvedex.model_date;

public class FriendListItemInfoMesModel extends IdModel {

    private static final long serialVersionUID = -8200384498985569795L;
    /**
     *  头像
     */
    public String avatar;
    /**
     * 性别
     */
    public String sex;
}
