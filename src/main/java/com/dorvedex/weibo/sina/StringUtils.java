/*
 * Tests whether text is missing or is empty after trim().
 */
package com.dorvedex.weibo.sina;

/**
 * String checks.
 */
public class StringUtils {

	/** True for null, "" and text made only of whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
