/*
 * Holds the nickname, sessionkey, registration time and uuid as Strings, with the String id from
 * SIdModel and device info in userExt.
 */
package com.dorvedex.model_date;

/**
 * 未登录账户的实体
 *
 */
public class LoginModel extends SIdModel {

    private static final long serialVersionUID = 844018886714537010L;
    public String nickName;
    public String sessionkey;
    public String regTime;
    public String uuid;
    /**
     * 用户详细信息
     */
    public LoginModelDeviceId userExt;

}
