package com.renledex.restonsdk;

/**
 * RestOnSdk框架中使用到的常量
 * 
 */
public class Constants {
	/** SDK版本 */
	public static final String SDK_VERSION = "54";
	/** 服务器地址 */
	public static final String SERVER_HOST = "http://webapi.vendor.example";
	/** 检查更新全路径url */
	public static final String URL_CHECK_UPDATE = SERVER_HOST + "/pro/version/update";
	/** 校验token全路径url */
	public static final String URL_CHECK_TOKEN = SERVER_HOST + "/pro/third/token/check";
	/** 绑定设备全路径url */
	public static final String URL_BIND_DEVICE = SERVER_HOST + "/pro/third/device/bind";
	/** 解绑设备全路径url */
	public static final String URL_UNBIND_DEVICE = SERVER_HOST + "/pro/third/device/unbind";
	/** 上传数据全路径url */
	public static final String URL_UPLOAD_DATA = SERVER_HOST + "/pro/third/history/upload";
	/** 后台接口返回成功 */
	public static final int HTTP_SUCCESS = 0;
	/** 当前设备版本 */
	public static String deviceVer;
	/** 用户Id */
	public static int userId;
	/** 配置文件名 */
	public static final String CONFIG_FILENAME = "restonSdkConfig";
}
