/*
 * Carries a single public integer id for a chart entry.
 */
package com.dorvedex.model_date;

public class ChartIdModel extends IdModel {


	private static final long serialVersionUID = -6885636721576008907L;

	/**
	 * 饮食   chartId 返回的id
	 */
	public int id;
}
