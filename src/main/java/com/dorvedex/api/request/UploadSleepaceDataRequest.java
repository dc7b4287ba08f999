/*
 * Sends one SleepaceModel to the sleep-report endpoint. The model comes in through the
 * constructor, and getTextParams reads fifteen values from it through its getters, each under a
 * key named after the getter. The reply is read as UploadSleepaceDataResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.UploadSleepaceDataResponse;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class UploadSleepaceDataRequest implements Request<UploadSleepaceDataResponse> {
	private SleepaceModel model;
	
	/**
	 * With this constructor model stays null, and getTextParams would then throw a
	 * NullPointerException on its first put. Use the model constructor for a request that will be
	 * sent.
	 */
	public UploadSleepaceDataRequest() {
		
	}
	
	public UploadSleepaceDataRequest(SleepaceModel model) {
		this.model = model;
	}

	@Override
	public String getApiPath() {
		return "api/reportsleepace.do";
	}

	@Override
	public Map<String, String> getTextParams() {		
		// Typed as DorvedexHashMap, not Map, so each put binds to its own overloads.
		DorvedexHashMap params = new DorvedexHashMap();
		// The keys match the getter names exactly, including rurnOver, so renaming a key changes
		// what the server receives.
		params.put("id", model.getId());
		params.put("beginTime", model.getBeginTime());
		params.put("endTime", model.getEndTime());
		params.put("score", model.getScore());
		params.put("wake", model.getWake());
		params.put("slowSleep", model.getSlowSleep());
		params.put("modeSleep", model.getModeSleep());
		params.put("deepSleep", model.getDeepSleep());
		params.put("avgHeartRate", model.getAvgHeartRate());
		params.put("avgRespRate", model.getAvgRespRate());
		params.put("leaveBed", model.getLeaveBed());
		params.put("rurnOver", model.getRurnOver());
		params.put("heartPause", model.getHeartPause());
		params.put("apnea", model.getApnea());
		params.put("data", model.getData());
		// The map is returned through the Map<String, String> type declared by the interface; this
		// compiles only because DorvedexHashMap is assignable to that type.
		return params;
	}

	@Override
	public Class<UploadSleepaceDataResponse> getResponseClass() {
		return UploadSleepaceDataResponse.class;
	}

}
