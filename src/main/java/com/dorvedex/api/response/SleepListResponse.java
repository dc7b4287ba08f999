/*
 * One page of SleepListModel records, with the current page, the total page count and a refresh
 * flag.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.SleepListModel;

import java.util.List;

/**
 * 获取睡眠质量列表
 * 
 *
 */

public class SleepListResponse extends Response {

	private static final long serialVersionUID = -6653575041184380544L;

	public int refresh; // 是否如果曲线更新 1是 2否
	public int page;
	public int totalPage;
	public List<SleepListModel> data;
}
