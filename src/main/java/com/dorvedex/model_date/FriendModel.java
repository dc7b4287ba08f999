package com.dorvedex.model_date;

/**
 * @fileName : FriendModel.java 
 * @包名 : com.dorvedex.model_date 
 * @功能描述 : 视频、直播固定值
 */
public class FriendModel extends SIdModel {
	/**
	 * Inherits String id and hashcode from SIdModel; Mall keeps its capital letter as a field
	 * name.
	 */
	private static final long serialVersionUID = -5431101780512205025L;

		/**
		 * 商城：
		 */
		public String Mall;
		/**
		 * 头像：地址
		 */
		public String userIcon;
		/**
		 * 名字:
		 */
		public String name;
}
