package com.dorvedex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of a request: every value is kept as text, and a null value is not sent.
 */
public class DorvedexHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public DorvedexHashMap() {
		super();
	}

	public DorvedexHashMap(Map<String, String> map) {
		super(map);
	}

	/**
	 * Stores String.valueOf(value), so ints, floats and doubles go as text; null stays null.
	 */
	public String put(String key, Object value) {
		return super.put(key, value == null ? null : String.valueOf(value));
	}
}
