/*
 * Reply model whose data is a string-to-string map sent by the server.
 */
package com.dorvedex.api.response;

import java.util.Map;

/**
 * 上传秤取证图片返回
 * 
 *
 */
public class UploadScaleImgResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	public Map<String,  String> data;
}
