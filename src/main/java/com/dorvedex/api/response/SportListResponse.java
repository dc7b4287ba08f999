/*
 * One page of SportListModel records, with the current page, the total page count and a refresh
 * flag.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.SportListModel;

import java.util.List;

/**
 * 获取用户附件的人运动数据
 * 
 *
 */

public class SportListResponse extends Response {

	private static final long serialVersionUID = -8738653531078678943L;

	public int refresh; // 是否如果曲线更新 1是 0
	public int page;
	public int totalPage;
	public List<SportListModel> data;
}
