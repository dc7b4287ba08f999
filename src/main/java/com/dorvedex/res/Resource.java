package com.dorvedex.res;

import com.dorvedex.api.response.HomeResponse;
import com.dorvedex.api.response.UserInfoResponse;
import com.renledex.restonsdk.RestOnHelper;

/**
 * Values the whole app shares while it runs.
 */
public class Resource {

	public static String uuid = "";

	public static UserInfoResponse userInfoResponse;

	public static HomeResponse homeResponse;

	public static RestOnHelper restonHelper;

	public static String currentTime;

	public static String SMS;

	public static int screenWidth;

	public static int screenHeight;

	public static String appIdForSleepace = "dorvedex";
}
