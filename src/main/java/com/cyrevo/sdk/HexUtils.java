/*
 * Combines frame bytes into numbers, masking each byte with 0xFF so values above 127 do not turn
 * negative.
 */
package com.cyrevo.sdk;

/**
 * Byte helpers for the scale's frames.
 */
public class HexUtils {
	/** Two bytes as an unsigned big-endian number: 0x27, 0x10 gives 10000. */
	public static int hexBytes2Int(byte hi, byte lo) {
		return (hi & 0xFF) << 8 | lo & 0xFF;
	}
}
