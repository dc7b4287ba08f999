package com.dorvedex.listener;

/**
 * isLeft arrives as an int flag, not a boolean.
 */
public interface OnBarClickListener {
	/**
	 * @param isLeft 是否点击的是左边
	 * @param index 0为步数 1为热量
	 */
	void onBarClick(int isLeft, int index);
}
