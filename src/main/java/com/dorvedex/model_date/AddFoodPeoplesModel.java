/*
 * Holds the id returned for a submitted diet record, bound by Gson to the JSON key "id".
 */
package com.dorvedex.model_date;

import com.google.gson.annotations.SerializedName;

/**
 * 提交饮食记录返回的id
 */
public class AddFoodPeoplesModel extends IdModel {

	private static final long serialVersionUID = -1455616093712270705L;

	@SerializedName(value = "id")
	public int id;
	
}
