/*
 * Adds state, registration time, uuid and nickname strings onto SIdModel.
 */
package com.dorvedex.model_date;

public class ThirdLoginModel extends SIdModel {
	private static final long serialVersionUID = 1546136955032799447L;
	public String state;
	public String regTime;
	public String uuid;
	public String nickName;

}
