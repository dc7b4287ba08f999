/*
 * Parses strictly with SimpleDateFormat and requires the parse to use the whole text, so
 * out-of-range fields and trailing characters both fail.
 */
package com.dorvedex.view.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date written wholly in a given pattern.
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition returns null instead of throwing, and getIndex tells where
		// parsing stopped, which must be the text's end.
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
