package com.dorvedex.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digest of a text (UTF-8) as 32 lower-case hex digits; ImageCache names its files by it.
 */
public class MD5 {

	public static String toMD5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
