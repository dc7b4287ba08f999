/*
 * Registration result: a uuid plus SIdModel's String id.
 */
package com.dorvedex.model_date;

/**
 * 注册账号实体
 *
 */
public class RegistModel extends SIdModel {

    private static final long serialVersionUID = 4861566663014092004L;

    public String uuid;

}
