/*
 * Builds the byte arrays sent as pedometer device commands from int settings. Each static method
 * clamps or replaces out-of-range inputs before narrowing them to bytes, so no value silently
 * wraps except where noted. The two alarm builders share setCtrlF, which packs a 0/1 day-switch
 * array into a single bitmask byte. No state is shared, so the methods can be called in any order.
 */
package com.dorvedex.pedometer;

import com.dorvedex.log.Log;

public class PackageData {
	private static final String TAG = PackageData.class.getSimpleName();

	/**
	 * Result layout is [day mask, minute, hour], with hour held to 0..23 and minute to 0..59.
	 */
	public static byte[] getAlarmClockBytes(int[] Switch, int hour, int minute) {
		Log.v(TAG, "AlarmClock hour=" + hour + " ,minute=" + minute);
		if (hour < 0)
			hour = 0;
		else if (hour > 23)
			hour = 23;
		if (minute < 0)
			minute = 0;
		else if (minute > 59)
			minute = 59;
		// 星期天~~星期一，对应的位
		byte conf = setCtrlF(Switch);
		Log.v(TAG, "AlarmClock conf=" + conf);
		byte[] arr = { conf, (byte) minute, (byte) hour };
		return arr;
	}

	/**
	 * Same checks as getAlarmClockBytes, with index and smart prepended: [index, smart, mask,
	 * minute, hour]. Index and smart are cast unchecked, so only their low 8 bits survive.
	 */
	public static byte[] getV23AlarmClockBytes(int[] Switch, int hour,
			int minute, int smart, int index) {
		Log.v(TAG, "AlarmClock hour=" + hour + " ,minute=" + minute);
		if (hour < 0)
			hour = 0;
		else if (hour > 23)
			hour = 23;
		if (minute < 0)
			minute = 0;
		else if (minute > 59)
			minute = 59;
		// 星期天~~星期一，对应的位
		byte conf = setCtrlF(Switch);
		Log.v(TAG, "AlarmClock conf=" + conf);
		byte[] arr = { (byte) index, (byte) smart, conf, (byte) minute, (byte) hour };
		return arr;
	}
	
	public static byte[] getActivityRemindBytes(int isopen, int s_hour, int e_hour,
			int type) {
		// Only the first four of the 18 bytes are set; the other 14 stay zero.
		byte[] arr = new byte[18];
		byte isopene = 0;
		if (isopen!=0) {
			// -1 as a byte is 0xFF, so any non-zero isopen sends all bits set.
			isopene = -1;
		} 
		arr[0] = isopene;
		arr[1] = (byte) s_hour;
		arr[2] = (byte) e_hour;
		arr[3] = (byte) type;
		return arr;
	}

	public static byte[] getPedoMeterConfigurationBytes(int height,
			int weight, int gender, int age, int sleepSec) {

		// Negative inputs get defaults (height 170, weight 60, age 18) rather than 0, while values
		// above 255 saturate to 0xFF.
		if (height < 0)
			height = 170;
		else if (height > 255)
			height = 0xFF;
		if (weight < 0)
			weight = 60;
		else if (weight > 255)
			weight = 0xFF;
		// 0:male
		// 1:female
		if (gender != 0 && gender != 1)
			gender = 1;
		if (age < 0)
			age = 18;
		else if (age > 255)
			age = 0xFF;
		if (sleepSec < 0)
			sleepSec = 0;
		else if (sleepSec > 65535)
			sleepSec = 0xFFFF;

		// sleepSec fills the last two bytes big-endian: 3600 gives 0x0E then 0x10.
		byte[] arr = { (byte) height, (byte) weight, (byte) gender,
				(byte) age, (byte) (sleepSec >> 8), (byte) sleepSec };
		return arr;
	}

	public static byte[] getLedSettingsBytes(int ledSwitch, int red, int green,
			int blue) {
		// Any value other than 0 or 1 is treated as on.
		if (ledSwitch != 0 && ledSwitch != 1)
			ledSwitch = 1;
		if (red < 0)
			red = 0;
		else if (red > 0xFF)
			red = 0xFF;
		if (green < 0)
			green = 0;
		else if (green > 0xFF)
			green = 0xFF;
		if (blue < 0)
			blue = 0;
		else if (blue > 0xFF)
			blue = 0xFF;

		byte[] arr = { (byte) ledSwitch, (byte) red, (byte) green, (byte) blue };
		return arr;
	}

	public static byte[] getLastSyncDateBytes(int year, int month, int day,
			int hour, int minute) {
		// Year becomes an offset from 2000 and month and day become zero-based. Year is only
		// capped above, so 1999 gives -1, which casts to 0xFF.
		year -= 2000;
		month -= 1;
		day -= 1;

		if (year > 0xFF)
			year = 0xFF;
		if (month < 0)
			month = 0;
		else if (month > 11)
			month = 11;
		if (day < 0)
			day = 0;
		else if (day > 30)
			day = 30;
		if (hour < 0)
			hour = 0;
		else if (hour > 23)
			hour = 23;
		if (minute < 0)
			minute = 0;
		else if (minute > 59)
			minute = 59;

		// Fields are stored in reverse, minute first and year last, the opposite of
		// getTimeSettingsBytes.
		byte[] arr = new byte[5];
		
		arr[4] = (byte) year;
		arr[3] = (byte) month;
		arr[2] = (byte) day;
		arr[1] = (byte) hour;
		arr[0] = (byte) minute;

		return arr;
	}

	public static byte[] getTimeSettingsBytes(int year, int month, int day,
			int hour, int minute, int second) {
		year -= 2000;
		month -= 1;
		day -= 1;

		if (year > 0xFF)
			year = 0xFF;
		if (month < 0)
			month = 0;
		else if (month > 11)
			month = 11;
		if (day < 0)
			day = 0;
		else if (day > 30)
			day = 30;
		if (hour < 0)
			hour = 0;
		else if (hour > 23)
			hour = 23;
		if (minute < 0)
			minute = 0;
		else if (minute > 59)
			minute = 59;
		if (second < 0)
			second = 0;
		else if (second > 59)
			second = 59;

		// Fields run year through second, using the same offsets as getLastSyncDateBytes.
		byte[] arr = { (byte) year, (byte) month, (byte) day, (byte) hour,
				(byte) minute, (byte) second };
		return arr;
	}

	// 从数组末尾起，每个0/1值依次占一位；遇到非0/1的值即停止
	private static byte setCtrlF(int[] Switch) {
		byte conf = 0;
		int i = 0;
		int len;
		for (len = Switch.length - 1; len >= 0; len--) {
			int bit = Switch[len];
			if (bit < 0 || bit > 1)
				break;
			// The last element lands in bit 0. For example, {1,0,0,0,0,0,1} sets bits 6 and 0,
			// giving 0x41. Each bit position is written once, so XOR acts as OR. Elements past the
			// eighth shift out of the byte and are lost.
			byte shiftedBit = (byte) (bit << i);
			conf ^= shiftedBit;
			i++;
		}
		return conf;
	}
}
