/*
 * Carries one base64 image string to the sharing endpoint. The image is passed in through the
 * constructor, and getTextParams sends it under the key mirrorImg.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.UploadScaleImgResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class UploadScaleImgRequest implements Request<UploadScaleImgResponse> {
	private String imgBase64;
	
	/**
	 * This constructor leaves imgBase64 null, and the class has no setter for it, so a request
	 * built this way puts null for mirrorImg.
	 */
	public UploadScaleImgRequest() {
		
	}
	
	public UploadScaleImgRequest(String base64) {
		this.imgBase64 = base64;
	}

	@Override
	public String getApiPath() {
		return "api/sharemirror.do";
	}

	@Override
	public Map<String, String> getTextParams() {		
		Map<String, String> params = new DorvedexHashMap();
		params.put("mirrorImg", imgBase64);
		return params;
	}

	@Override
	public Class<UploadScaleImgResponse> getResponseClass() {
		return UploadScaleImgResponse.class;
	}

}
