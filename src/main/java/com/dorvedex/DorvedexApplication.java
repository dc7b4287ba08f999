/*
 * Sets up process-wide static state when the app starts and clears part of it when it ends.
 * onCreate stores the application context, resets hadUpdate, loads the saved uuid into Resource,
 * creates the shared HTTP client and then initializes the Volley request queue. Other code reads
 * and writes these public static fields directly, and onTerminate drops the client reference.
 */
package com.dorvedex;

import android.app.Application;
import android.content.Context;

import com.cyrevo.sdk.net.base.VolleyRequestQueue;
import com.dorvedex.api.Client;
import com.dorvedex.api.DefaultClient;
import com.dorvedex.model_date.FoodListModel;
import com.dorvedex.res.Resource;
import com.dorvedex.utils.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.List;

public class DorvedexApplication extends Application {
	public static boolean mBoolKeyRight = true;
	public static int screenWidth = 480;
	public static Context mContext;
	public static Client mHttpClient; // Http 处理实例
	
	public static boolean hadUpdate = false;
	public static boolean isProgramExit = false;
	public static List<FoodListModel> foodModelList = new ArrayList<FoodListModel>();
	public static String dType; // 添加食物的餐次
	
	public static boolean isInitiativeOpenBT = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this.getApplicationContext();
		hadUpdate = false;
		Resource.uuid = AccessTokenKeeper.getUuidKey(this);
		_appStart();
		
		VolleyRequestQueue.init(this);
	}

	/**
	 * 功能描述：程序入口,程序初始化
	 * */
	private void _appStart() {
		// The client is created only while the field is null, so a repeated start keeps the
		// existing instance; 60 * 1000 gives 60000 for both arguments.
		if (mHttpClient == null)
			mHttpClient = new DefaultClient(60 * 1000, 60 * 1000);
	}
	
	@Override
	public void onTerminate() {
		_appExit();
		super.onTerminate();

	}

	/**
	 * _应用程序退出
	 */
	private void _appExit() {
		if (mHttpClient != null) {
			mHttpClient = null;
		}
	}
}
