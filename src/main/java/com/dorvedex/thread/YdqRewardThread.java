/*
 * Posts the userName from Resource.userInfoResponse to a reward endpoint and parses the reply with
 * Gson into a YdqRewardModel held in the inherited obj field, then calls sendMessage rather than
 * dealResponse. Without loaded user info no request is made.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dorvedex.api.HttpUtil;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.YdqRewardModel;
import com.dorvedex.res.Resource;
import com.dorvedex.struct.DorvedexThread;

import java.util.HashMap;
import java.util.Map;

public class YdqRewardThread extends DorvedexThread{

	/**
	 * 60 * 1000 = 60000, passed as both timeout arguments to HttpUtil.doPost.
	 */
	private int mConnectTimeout = 60 * 1000;
	private int mReadTimeout = 60 * 1000;
	
	public YdqRewardThread(Handler handler, int msgWhat){
		super(handler, msgWhat);		
	}
	
	public YdqRewardThread(Handler handler, int msgWhat, Message obj) {
		super(handler, msgWhat, obj);
	}

	@Override
	public void doRun() throws ApiException {
		String url = System.getProperty("dorvedex.reward.url", "http://api.51yund.com/uban/get_uban_reward");
		Map<String, String> params = new HashMap<String, String>();
		if(Resource.userInfoResponse != null && Resource.userInfoResponse.data != null){
			params.put("uban_name", Resource.userInfoResponse.data.userName);
			
			try {
				// An ApiException thrown for a parse failure is caught by the outer catch and only
				// printed, so obj keeps whatever value it had before.
				String s = HttpUtil.doPost(url, params, mConnectTimeout, mReadTimeout, false);
				try {
					Gson gson = new Gson();
					obj = gson.fromJson(s, YdqRewardModel.class);
				} catch (RuntimeException e) {
					throw new ApiException(e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The message is sent even when no user is logged in or the request failed
		super.sendMessage();
	}

}
