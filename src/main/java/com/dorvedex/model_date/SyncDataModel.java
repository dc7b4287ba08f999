/*
 * Holds one synced int value with a mark and a time string. @SerializedName pins each JSON key, so
 * renaming a field keeps its key.
 */
package com.dorvedex.model_date;

import com.google.gson.annotations.SerializedName;

public class SyncDataModel extends IdModel {
	private static final long serialVersionUID = -4848039683709143118L;

	/*==============================http 同步专用model===================================================*/

	//数值
	@SerializedName("value")
	public int value;

	//标记
	@SerializedName("mark")
	public int mark;

	//时间
	@SerializedName("time")
	public String time;

}
