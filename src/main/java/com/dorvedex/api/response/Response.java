/*
 * Base Gson model that every API reply here extends; it carries the raw body, the code and text
 * status fields and a params map, and isSuccess reads the status.
 */
package com.dorvedex.api.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 *  用于Gson的基础Model类
 */

public abstract class Response implements Serializable {

    private static final long serialVersionUID = 4091907900385540237L;

    /**
     * 源response，调用时绝对不要默认使用body进行各种解析，应该用code和text进行判断
     */
    public String body;

    public String code;
    public String text;
    public Map<String, String> params;

    /**
     * Return  boolean
     * 	<br> true - 返回code为1，或code和text都为空（非标准协议，纯文本返回），true代表请求成功
     * 	<br> false - 返回code不为1，false代表请求失败
     */
    public boolean isSuccess() {
        // Example: code "1" gives true, while "0" or "2" gives false.
        return TextUtils.isEmpty(code) && TextUtils.isEmpty(text) ? true : Integer.valueOf(code).intValue() == 1 ? true
                : false;
    }

}
