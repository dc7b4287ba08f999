/*
 * Pairs a nickname with a FriendListItemInfoMesModel; userExt is null until assigned.
 */
package com.dorvedex.model_date;

public class FriendListItemInfoModel extends IdModel {

    private static final long serialVersionUID = -5649628821844728720L;
    /**
     * 姓名
     */
    public String nickName;
    /**
     * 用户详细信息
     */
    public FriendListItemInfoMesModel userExt;
}
