/*
 * Decodes raw byte packets from a wearable pedometer device into models and strings: sync records
 * with a timestamp, step value and mark, barometer and thermometer readings, a pairing code, an
 * adjusted battery level and alarm settings. Every method is static, and the only shared state is
 * the log tag and the two time constants. The record decoders share one path: read minute, hour,
 * day, month and year bytes, force the mark to 0 or 1, check for an all-255 placeholder record, in
 * some overloads compare an XOR checksum from getBcc, clamp out-of-range fields to the current
 * clock through DateUtil, and format the time as "yyyy-MM-dd HH:mm:00". Both alarm parsers decode
 * a weekday bitmask and pass it to setWeekClock to build a display string.
 */
package com.dorvedex.pedometer;

import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.dorvedex.log.Log;
import com.dorvedex.model_date.AlarmClockModel;
import com.dorvedex.model_date.BarometerModel;
import com.dorvedex.model_date.SyncDataModel;
import com.dorvedex.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseData {
	private static final String TAG = ParseData.class.getSimpleName();
	/**
	 * Time left in a record when all five time bytes are 255, so such placeholder records keep
	 * this value and are never formatted.
	 */
	public static final String DEFAULT_TIME = "0000-00-00 00:00:00";
	/**
	 * Time stored instead of a real timestamp when the checksum in byte 0 does not match the XOR
	 * that getBcc computes.
	 */
	public static final String ERROR_TIME = "xxxx-xx-xx xx:xx:xx";

	public static void pedoMeterMeasurement(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			int dayOfWeek = data[0];
			int time_format = data[1];
			int multiplying_factor = data[2];
			// The year byte is offset from 2001 here, whereas the sync-record decoders add 2000.
			int year = 2001 + data[3];
			int hourSteps1 = data[4] & 0xff;
			int hourSteps2 = data[5] & 0xff;
			int hourSteps = (hourSteps1 << 8) | hourSteps2;
			int hourDistance1 = data[6] & 0xff;
			int hourDistance2 = data[7] & 0xff;
			int hourDistance = (hourDistance1 << 8) | hourDistance2;
			int hourCalorie1 = data[8] & 0xff;
			int hourCalorie2 = data[9] & 0xff;
			int hourCalorie = (hourCalorie1 << 8) | hourCalorie2;
			int dayStep1 = data[10] & 0xff;
			int dayStep2 = data[11] & 0xff;
			int dayStep3 = data[12] & 0xff;
			int dayStep4 = data[13] & 0xff;
			// Four bytes are combined big-endian; for example bytes 0x00,0x00,0x01,0x2C give 300.
			int dayStep = (dayStep1 << 24) | (dayStep2 << 16) | (dayStep3 << 8) | dayStep4;
			int dayDistance1 = data[14] & 0xff;
			int dayDistance2 = data[15] & 0xff;
			int dayDistance3 = data[16] & 0xff;
			int dayDistance4 = data[17] & 0xff;
			int dayDistance = (dayDistance1 << 24) | (dayDistance2 << 16) | (dayDistance3 << 8) | dayDistance4;
			int dayCalorie1 = data[18] & 0xff;
			int dayCalorie2 = data[19] & 0xff;
			int dayCalorie3 = data[20] & 0xff;
			int dayCalorie4 = data[21] & 0xff;
			int dayCalorie = (dayCalorie1 << 24) | (dayCalorie2 << 16) | (dayCalorie3 << 8) | dayCalorie4;
		}
	}

	/**
	 * 气压计数据解析
	 * 
	 * @Title: barometerByte2Data
	 */
	public static BarometerModel barometerByte2Data(BluetoothGattCharacteristic characteristic) {
		BarometerModel model = new BarometerModel();
		if (characteristic != null) {
			int flag = 20;
			int offset = 0;
			int pressure = characteristic.getIntValue(flag, offset);
			model.pressure = pressure;
			// The altitude is read four bytes after the pressure, at offset 4.
			offset = offset + 4;
			int altitude = characteristic.getIntValue(flag, offset);
			model.altitude = altitude;
		}
		return model;
	}

	/**
	 * 体温计数据解析
	 * 
	 * @Title: thermometerByte2Data
	 */
	public static float thermometerByte2Data(byte[] data) {
		float thermometerValue = 0;
		if ((data != null) && (data.length > 0)) {
			int val1 = data[1] & 0xff;
			int val2 = data[2] & 0xff;
			int val3 = data[3] & 0xff;
			// Bytes 1 to 3 are combined little-endian, so byte 1 is the lowest; for example
			// 0x6D,0x01,0x00 gives 365, and dividing by 10 gives 36.5. Byte 0 is not read.
			int temp = (val3 << 16) | (val2 << 8) | val1;
			thermometerValue = (float) (temp / 10.0f);
		}
		return thermometerValue;
	}

	/**
	 * bcc(1)+分(1)+时(1)+日(1)+月(1)+年(1)+步数状态(1)+步数(2)+距离(2)+卡路里(1)
	 * 
	 * @Title: measurementByte2Data
	 */
	public static SyncDataModel measurementByte2Data(BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		SyncDataModel model = new SyncDataModel();
		if ((data != null) && (data.length > 0)) {
			String time = DEFAULT_TIME;
			int steps = 0;
			int mark = 0;
			int bcc1 = data[0] & 0xff;
			Log.v(TAG, "bcc=" + bcc1);
			// The checksum covers bytes 1 to the end and is compared with byte 0 further down;
			// only the time string depends on the result.
			int bcc2 = getBcc(data);
			int minute = data[1] & 0xff;
			int hour = data[2] & 0xff;
			int dayOfMonth = data[3] & 0xff;
			int month = data[4] & 0xff;
			int year = data[5] & 0xff;
			mark = data[6] & 0xff;
			// Any mark other than 0 or 1 is replaced with 0, so the model only ever carries 0 or
			// 1.
			if ((mark == 0) || (mark == 1)) {
			} else {
				mark = 0;
			}
			// A record with all five time bytes at 255 keeps DEFAULT_TIME and a step value of 0,
			// and is not checked against the checksum.
			if ((minute == 255) && (hour == 255) && (dayOfMonth == 255) && (month == 255) && (year == 255)) {
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=0,calorie=0,bcc=" + bcc1);
			} else if (bcc1 == bcc2) {
				// The device sends day and month counted from zero and the year as an offset from
				// 2000; for example the bytes 4, 0 and 24 become day 5, month 1 and year 2024.
				dayOfMonth += 1;
				month += 1;
				year = 2000 + year;
				// Each field outside its range is replaced with the matching field of the current
				// clock rather than rejected; for example a month byte of 12 becomes 13 and is
				// then replaced with the current month.
				if (year > DateUtil.getIntYear())
					year = DateUtil.getIntYear();
				if (month > 12)
					month = DateUtil.getMonth();
				if (dayOfMonth > 31)
					dayOfMonth = DateUtil.getDay();
				if (hour > 24)
					hour = DateUtil.getHour();
				if (minute > 59)
					minute = DateUtil.getMinute();
				int steps1 = data[7] & 0xff;
				int steps2 = data[8] & 0xff;
				steps = (steps1 << 8) | steps2;
				int distance1 = data[9] & 0xff;
				int distance2 = data[10] & 0xff;
				int distance = (distance1 << 8) | distance2;
				time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth) + " " + ((hour < 10) ? ("0" + hour) : hour) + ":"
						+ ((minute < 10) ? ("0" + minute) : minute) + ":" + "00";
				// The stored step value comes from this read at offset 7, which replaces the value
				// built from bytes 7 and 8 above.
				steps = characteristic.getIntValue(18, 7);
				distance = characteristic.getIntValue(18, 9);
				int kcal = data[11];
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=" + distance + ",calorie=" + kcal + ",bcc=" + bcc1);
			} else {
				time = ERROR_TIME;
			}
			model.time = time;
			model.value = steps;
			model.mark = mark;
		}
		return model;
	}

	/**
	 * 异或校验函数
	 * 
	 * @Title: getBcc
	 */
	private static int getBcc(byte[] data) {
		int bcc = 0;
		if (data != null) {
			// Index 0 is skipped because it holds the checksum itself; for example the bytes 0x01,
			// 0x02 and 0x03 XOR to 0.
			for (int i = 1; i < data.length; i++) {
				bcc = bcc ^ (data[i] & 0xff);
			}
		}
		Log.v(TAG, "getBcc=" + bcc);
		return bcc;
	}

	/**
	 * 智能手环运动数据解析
	 * 
	 * @Title: parseStepsToObject
	 */
	public static Map<String, String> parseStepsToObject(byte[] data, int steps) {
		Map<String, String> dataMap = null;
		// Returns null rather than an empty map when the packet has 5 bytes or fewer.
		if (data != null && data.length > 5) {

			dataMap = new HashMap<String, String>();
			int dayOfMonth = data[2] & 0xFF;
			int month = data[3] & 0xFF;
			int year = data[4] & 0xFF;
			dayOfMonth += 1;
			month += 1;
			year = 2000 + year;
			// Only the date comes from the packet, taken from bytes 2 to 4 with the same +1, +1
			// and +2000 offsets; the time is fixed at midnight.
			String time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth) + " 00:00:00";
			dataMap.put("time", time);

			// The step count comes from the caller, not from the packet.
			dataMap.put("steps", String.valueOf(steps) + "");

		}
		return dataMap;
	}

	/**
	 * Reads the same record fields two bytes later than the other decoders, so the checksum byte
	 * is at index 2 and the mark at index 8. The checksum is not verified, the stored value is the
	 * totalSteps argument, and totalDistance is only logged.
	 */
	public static SyncDataModel measureByte2Object(byte[] data, int index, int totalSteps, int totalDistance) {

		SyncDataModel model = new SyncDataModel();
		if ((data != null) && (data.length > 0)) {

			String time = DEFAULT_TIME;
			int mark = 0;
			int bcc = data[2] & 0xff;
			int minute = data[3] & 0xff;
			int hour = data[4] & 0xff;
			int dayOfMonth = data[5] & 0xff;
			int month = data[6] & 0xff;
			int year = data[7] & 0xff;
			mark = data[8] & 0xff;
			if ((mark == 0) || (mark == 1)) {
			} else {
				mark = 0;
			}
			// An all-255 record keeps DEFAULT_TIME but still carries totalSteps as its value.
			if ((minute == 255) && (hour == 255) && (dayOfMonth == 255) && (month == 255) && (year == 255)) {
				Log.v(TAG, "time=" + time + ",steps=" + totalSteps + ",mark=" + mark + ",distance=0,calorie=0,bcc=" + bcc);
			} else {
				dayOfMonth += 1;
				month += 1;
				year = 2000 + year;
				if (year > DateUtil.getIntYear())
					year = DateUtil.getIntYear();
				if (month > 12)
					month = DateUtil.getMonth();
				if (dayOfMonth > 31)
					dayOfMonth = DateUtil.getDay();
				if (hour > 24)
					hour = DateUtil.getHour();
				if (minute > 59)
					minute = DateUtil.getMinute();
				time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth) + " " + ((hour < 10) ? ("0" + hour) : hour) + ":"
						+ ((minute < 10) ? ("0" + minute) : minute) + ":" + "00";
				int calories = data[13];
				Log.v(TAG, "time=" + time + ",steps=" + totalSteps + ",mark=" + mark + ",distance=" + totalDistance + ",calorie=" + calories + ",bcc=" + bcc);
			}
			model.time = time;
			model.value = totalSteps;
			model.mark = mark;
		}
		Log.e(TAG, "time=" + model.time + ",value=" + model.value + ",mark=" + model.mark);
		return model;
	}

	/**
	 * Uses the same layout and checksum comparison as the characteristic overload, but the model's
	 * value is the steps argument whatever the checksum result; the checksum only decides between
	 * a formatted time and ERROR_TIME.
	 */
	public static SyncDataModel measurementByte2Data(byte[] data, int steps, int distance) {
		SyncDataModel model = new SyncDataModel();
		if ((data != null) && (data.length > 0)) {
			String time = DEFAULT_TIME;
			int mark = 0;
			int bcc1 = data[0] & 0xff;
			Log.v(TAG, "bcc=" + bcc1);
			int bcc2 = getBcc(data);
			int minute = data[1] & 0xff;
			int hour = data[2] & 0xff;
			int dayOfMonth = data[3] & 0xff;
			int month = data[4] & 0xff;
			int year = data[5] & 0xff;
			mark = data[6] & 0xff;
			if ((mark == 0) || (mark == 1)) {
			} else {
				mark = 0;
			}
			if ((minute == 255) && (hour == 255) && (dayOfMonth == 255) && (month == 255) && (year == 255)) {
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=0,calorie=0,bcc=" + bcc1);
			} else if (bcc1 == bcc2) {
				dayOfMonth += 1;
				month += 1;
				year = 2000 + year;
				if (year > DateUtil.getIntYear())
					year = DateUtil.getIntYear();
				if (month > 12)
					month = DateUtil.getMonth();
				if (dayOfMonth > 31)
					dayOfMonth = DateUtil.getDay();
				if (hour > 24)
					hour = DateUtil.getHour();
				if (minute > 59)
					minute = DateUtil.getMinute();
				int steps1 = data[7] & 0xff;
				int steps2 = data[8] & 0xff;
				int steps3 = (steps1 << 8) | steps2;
				int distance1 = data[9] & 0xff;
				int distance2 = data[10] & 0xff;
				int distance3 = (distance1 << 8) | distance2;
				time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth) + " " + ((hour < 10) ? ("0" + hour) : hour) + ":"
						+ ((minute < 10) ? ("0" + minute) : minute) + ":" + "00";
				int kcal = data[11];
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=" + distance + ",calorie=" + kcal + ",bcc=" + bcc1);
			} else {
				time = ERROR_TIME;
			}
			model.time = time;
			model.value = steps;
			model.mark = mark;
		}
		Log.e(TAG, "time=" + model.time + ",value=" + model.value + ",mark=" + model.mark);
		return model;
	}

	/**
	 * Same layout as the other overloads, but with no checksum comparison. Steps are read
	 * little-endian from bytes 7 and 8, as the other overloads read them.
	 */
	public static SyncDataModel measurementByte2Data(byte[] data) {
		SyncDataModel model = new SyncDataModel();
		if ((data != null) && (data.length > 0)) {
			String time = DEFAULT_TIME;
			int steps = 0;
			int mark = 0;
			int bcc = data[0] & 0xff;
			int minute = data[1] & 0xff;
			int hour = data[2] & 0xff;
			int dayOfMonth = data[3] & 0xff;
			int month = data[4] & 0xff;
			int year = data[5] & 0xff;
			mark = data[6] & 0xff;
			if ((mark == 0) || (mark == 1)) {
			} else {
				mark = 0;
			}
			// With no checksum comparison, any record that is not all-255 gets a formatted time.
			if ((minute == 255) && (hour == 255) && (dayOfMonth == 255) && (month == 255) && (year == 255)) {
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=0,calorie=0,bcc=" + bcc);
			} else {
				dayOfMonth += 1;
				month += 1;
				year = 2000 + year;
				if (year > DateUtil.getIntYear())
					year = DateUtil.getIntYear();
				if (month > 12)
					month = DateUtil.getMonth();
				if (dayOfMonth > 31)
					dayOfMonth = DateUtil.getDay();
				if (hour > 24)
					hour = DateUtil.getHour();
				if (minute > 59)
					minute = DateUtil.getMinute();
				int steps1 = data[7] & 0xff;
				int steps2 = data[8] & 0xff;
				// Byte 8 is the high byte here; for example bytes 7 and 8 of 0x2C and 0x01 give
				// 0x012C, which is 300.
				steps = (steps2 << 8) | steps1;
				int distance1 = data[9] & 0xff;
				int distance2 = data[10] & 0xff;
				// Distance uses the same byte order, with byte 10 as the high byte.
				int distance = (distance2 << 8) | distance1;
				time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth) + " " + ((hour < 10) ? ("0" + hour) : hour) + ":"
						+ ((minute < 10) ? ("0" + minute) : minute) + ":" + "00";
				int kcal = data[11];
				Log.v(TAG, "time=" + time + ",steps=" + steps + ",mark=" + mark + ",distance=" + distance + ",calorie=" + kcal + ",bcc=" + bcc);
			}
			model.time = time;
			model.value = steps;
			model.mark = mark;
		}
		return model;
	}

	/**
	 * byte Calendar 转时间格式 *时间字节（6byte），也就是（年月日时分秒）,年解析出来后+2000,月和日+1
	 * */
	public static String timeByte2String(byte[] calendar) {

		String time = "";
		if (calendar != null && calendar.length > 0) {

			// Year, month and day are masked to unsigned and offset by 2000, 1 and 1, while hour,
			// minute and second are printed from the raw bytes without an offset.
			int year = (int) (calendar[0] & 0xFF) + 2000;
			int month = (int) (calendar[1] & 0xFF) + 1;
			int day = (int) (calendar[2] & 0xFF) + 1;

			// Values below 10 get a leading zero; for example a month byte of 0 prints as "01" and
			// an hour byte of 9 prints as "09".
			time = year + "-" + (month < 10 ? "0" + month : month) + "-" + ((day < 10) ? ("0" + day) : day) + " " + ((calendar[3] < 10) ? ("0" + calendar[3]) : calendar[3]) + ":"
					+ ((calendar[4] < 10) ? ("0" + calendar[4]) : calendar[4]) + ":" + ((calendar[5] < 10) ? ("0" + calendar[5]) : calendar[5]);

		}
		return time;
	}

	/**
	 * 获取配对码
	 * 
	 * @Title: getPairCode
	 */
	public static String getPairCode(byte[] data) {
		if (data != null && data.length > 0) {
			// The bytes are decoded with the platform's default charset.
			String str = new String(data);
			Log.v(TAG, str);
			// A hyphen at index 0 alone does not count, so "-123" returns an empty string; for
			// "AB-12-345" everything after the last hyphen, "345", is returned.
			if (str != null && str.length() > 0 && str.indexOf("-") > 0) {
				return str.substring(str.lastIndexOf("-") + 1, str.length());
			}
		}
		return "";
	}

	/**
	 * 智能手环电量
	 * 
	 * @Title: doPower
	 */
	public static int doPower(int pow) {
		int val = 0;
		// Maps a raw level onto an adjusted scale in bands: 93 and above is kept, then 5, 10, 15,
		// 20 or 25 is subtracted as the value drops. For example 85 gives 80, and 30 gives 5.
		// Inputs below 25 give a negative result.
		if (pow >= 93) {
			val = pow;
		} else if (pow > 79) {
			val = pow - 5;
		} else if (pow > 66) {
			val = pow - 10;
		} else if (pow > 52) {
			val = pow - 15;
		} else if (pow > 39) {
			val = pow - 20;
		} else {
			val = pow - 25;
		}
		return val;
	}

	// 仅仅解析第一组闹钟
	public static List<AlarmClockModel> parseAlarmToObject(byte[] data) {

		List<AlarmClockModel> weekList = new ArrayList<AlarmClockModel>();
		AlarmClockModel model;
		if (data != null && data.length >= 3) {

			// 补足8位二进制
			String string = Integer.toBinaryString((data[0] & 0xff) | 0x100);
			int[] weekStrInts = new int[8];
			int isActive = 0;
			if (string.length() >= 8) {
				String tempStr = string.substring(string.length() - 8, string.length());
				for (int i = 0; i < tempStr.length(); i++) {
					if (i == 0) {
						// Digit 0, the top bit, is the on/off flag, and digits 1 to 7 are the
						// weekdays Monday to Sunday as read by setWeekClock. For example 0x83
						// (10000011) gives an active alarm on Saturday and Sunday.
						isActive = Integer.parseInt(tempStr.substring(i, i + 1));
					}
					weekStrInts[i] = Integer.parseInt(tempStr.substring(i, i + 1));
				}
			}
			// Minute and hour are read as signed bytes without masking; the time string pads
			// values of 9 or less with a zero, so hour 7 and minute 30 give "07:30".
			int minte = data[1];
			int hour = data[2];
			model = new AlarmClockModel();
			model.setIsUsed(isActive);
			model.setIndex(0);
			model.setHour(data[2]);
			model.setMin(minte);
			model.setTime((hour > 9 ? hour : "0" + hour) + ":" + (minte > 9 ? minte : "0" + minte));
			model.setWeekDayStr(setWeekClock(weekStrInts));
			model.setWeekDay(weekStrInts);

			weekList.add(model);

		}
		return weekList;
	}

	public static List<AlarmClockModel> parseAlarmDataToObject(byte[] data) {
		/*
		 * 每组闹钟为4个字节 第一个字节为 智能标志 第二个字节为 使用情况及星期 第三个为 闹钟分钟信息 第四个为闹钟小时信息
		 */
		int idx = 0;
		List<AlarmClockModel> weekList = new ArrayList<AlarmClockModel>();

		AlarmClockModel model;
		// The packet is read in 4-byte groups of type, bitmask, minute and hour; trailing bytes
		// that do not fill a group are ignored. For example 9 bytes give 2 alarms and byte 8 is
		// skipped. The data must not be null, and an empty array gives an empty list.
		for (int y = 0; y <= data.length - 4; y = y + 4) {

			int type = data[y];
			// 补足8位二进制
			String string = Integer.toBinaryString((data[y + 1] & 0xff) | 0x100);
			int[] weekStrInts = new int[8];
			int isActive = 0;
			if (string.length() >= 8) {
				String tempStr = string.substring(string.length() - 8, string.length());
				for (int i = 0; i < tempStr.length(); i++) {
					if (i == 0) {
						isActive = Integer.parseInt(tempStr.substring(i, i + 1));
					}
					weekStrInts[i] = Integer.parseInt(tempStr.substring(i, i + 1));
				}
			}

			int minte = data[y + 2];
			int hour = data[y + 3];

			model = new AlarmClockModel();
			model.setIsUsed(isActive);
			// Alarms are indexed 0, 1, 2 and so on in the order their groups appear in the packet.
			model.setIndex(idx);
			model.setHour(hour);
			model.setMin(minte);
			model.setIsSmart(type);
			model.setTime((hour > 9 ? hour : "0" + hour) + ":" + (minte > 9 ? minte : "0" + minte));
			model.setWeekDay(weekStrInts);
			model.setWeekDayStr(setWeekClock(weekStrInts));

			weekList.add(model);
			idx++;
		}

		return weekList;
	}

	/**
	 * The array needs at least 8 entries. Entry 0 is ignored and entries 1 to 7 map to Monday
	 * through Sunday, added in that order when equal to 1, each followed by a space. So the result
	 * has a trailing space, and it is empty if no day is set.
	 */
	public static String setWeekClock(int[] week) {

		// 下标为0的值不做,判断是否开启
		int monday = week[1];
		int tuesday = week[2];
		int wednesday = week[3];
		int thursday = week[4];
		int friday = week[5];
		int saturday = week[6];
		int sunday = week[7];

		String str = "";

		if (monday == 1) {
			str += "一" + " ";
		}

		if (tuesday == 1) {
			str += "二" + " ";
		}

		if (wednesday == 1) {
			str += "三" + " ";
		}

		if (thursday == 1) {
			str += "四" + " ";
		}

		if (friday == 1) {
			str += "五" + " ";
		}

		if (saturday == 1) {
			str += "六" + " ";
		}

		if (sunday == 1) {
			str += "日" + " ";
		}

		return str;
	}

}
