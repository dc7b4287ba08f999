/*
 * Reports whether external storage is mounted and how many bytes on it the app may still use, both
 * read afresh from Environment at each call.
 */
package com.renledex.restonsdk;

import android.os.Environment;

/**
 * State of the external storage (SD card) that the firmware download is written to.
 */
public class ExternalStorageUtil {

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getSDCardFreeSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
