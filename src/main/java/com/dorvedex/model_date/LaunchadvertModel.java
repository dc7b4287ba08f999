/*
 * Holds launch advert image URLs for several platform variants plus an expiry time, all as
 * unparsed Strings.
 */
package com.dorvedex.model_date;

/**
 * @描述:启动广告
 */
public class LaunchadvertModel extends IdModel {

	private static final long serialVersionUID = 1L;

	public String androidSDUrl;

	public String androidHDUrl;

	public String androidFDUrl;

	public String androidBDUrl;

	public String ios4_advert_url;

	public String ios5_advert_url;

	public String expireTime;

}
