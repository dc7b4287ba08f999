package com.dorvedex.model_date;

import java.util.ArrayList;
import java.util.List;

/**
 * @fileName : HealthRankingModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 排名
 */
public class HealthRankingModel extends IdModel {

	/**
	 * Both lists start empty, so they are non-null unless replaced with null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 健康指数
	 */
	public int fsRanking;
	/**
	 * 健康指数
	 */
	public int psRanking;
	/**
	 * 好友集合
	 */
	public List<FriendHeadlthModel> fsList = new ArrayList<>();
	/**
	 * 排名好友集合
	 */
	public List<FriendHeadlthModel> psList = new ArrayList<>();
}
