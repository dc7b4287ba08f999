package com.dorvedex.model_date;

/**
 * @fileName : MedalModel.java 
 * @包名 : com.dorvedex.model_date 
 * @功能描述 : 勋章
 */
public class MedalModel extends IdModel {

	/**
	 * Fixed at 1L; changing it breaks reading medals serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String name;

	public String img;

}
