/*
 * Groups one history record into three parts that callers fill and read through the setters and
 * getters: a Summary header, per-sample Detail arrays and a SleepAnalysis of totals. Summary and
 * Detail each build their own JSON text by hand in getJson, while SleepAnalysis has no output
 * method. Nothing here links the parts to each other; consistency between them is left to the
 * caller.
 */
package com.renledex.restonsdk.domain;

import java.util.Arrays;

public class HistoryData {
	
	public static class Summary {
		public String deviceId;//设备ID
		public int startTime;//起始时刻（秒）
		public int timezone;//时区
		public int timeStep;//秒（0.1s）
		public int recordCount;//记录条数
		public int stopMode;//安睿运动记录停止方式
		public float arithmeticVer;//安睿运动采用的算法版本
		
		/**
		 * Builds the JSON by appending each field in a fixed order. deviceId is wrapped in quotes
		 * as it stands, so a null id comes out as the quoted text null. arithmeticVer goes through
		 * float-to-string conversion, so 1.5f prints as 1.5.
		 */
		public String getJson() {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"deviceId\":").append("\"").append(deviceId).append("\",");
			builder.append("\"startTime\":").append(startTime).append(",");
			builder.append("\"timezone\":").append(timezone).append(",");
			builder.append("\"timeStep\":").append(timeStep).append(",");
			builder.append("\"recordCount\":").append(recordCount).append(",");
			builder.append("\"stopMode\":").append(stopMode).append(",");
			builder.append("\"arithmeticVer\":").append(arithmeticVer);
			builder.append("}");
			return builder.toString();
		}
	}
	
	public static class Detail {
		public byte[] sleepStage;//安睿好眠睡眠数据,0-清醒1-浅睡2-深睡
		public byte[] breathRate;//呼吸率
		public short[] heartRate;//心率
		public byte[] status;//离床(0-有人，1-离床，2-无人)、不平稳数据
		public byte[] statusValue;//最大值
		
		/**
		 * Every array starts empty so getJson always has an array to print, giving [] for each
		 * field that was never set.
		 */
		public Detail() {
			sleepStage = new byte[0];
			breathRate = new byte[0];
			heartRate = new short[0];
			status = new byte[0];
			statusValue = new byte[0];
		}
		
		/**
		 * Arrays.toString produces bracketed lists, e.g. breathRate {14, 15} becomes [14, 15].
		 * Byte values are signed, so a stored 200 prints as -56. sleepStage is left out of this
		 * output.
		 */
		public String getJson() {
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"breathRate\":").append(Arrays.toString(breathRate)).append(",");
			builder.append("\"heartRate\":").append(Arrays.toString(heartRate)).append(",");
			builder.append("\"status\":").append(Arrays.toString(status)).append(",");
			builder.append("\"statusValue\":").append(Arrays.toString(statusValue));
			builder.append("}");
			return builder.toString();
		}
	}
	
	public static class SleepAnalysis {
		public int startTime;//进床锁存时刻
		public int sleepAllTime;
		public int apneaDuration;
		public int apneaCount;
		public int bfGetupAwakeDuration;
		public int heartRateHighDuration;
		public int heartRateLowDuration;
		public int maxBreathRate;
		public int minBreathRate;//最低呼吸率
		public int maxHeartRate;
		public int minHeartRate;
		public int turnOverCount;//翻身次数
		public int midSleepDuration;
		public int midSleepPer;
		public int lightSleepDuration;
		public int lightSleepPer;
		public int deepSleepDuration;
		public int deepSleepPer;
		public int awakeDuration;
		public int awakeCount;
		public int score;//分数
		public int leaveBedDuration;
		public int leaveBedCount;
		public int bodyMoveCount;
		public int bfAsleepDuration;
		public int breathRateHighDuration;
		public int breathRateLowDuration;
		public int heartbeatPauseDuration;
		public int heartbeatPauseCount;
		public int awakeSleepPer;
		public int avgBreathRate;
		public int avgHeartRate;
	}

	/**
	 * All three parts stay null until the matching setter is called, so callers must check the
	 * getters' results.
	 */
	private Summary summary;
	private Detail detail;
	private SleepAnalysis analysis;
	
	public Summary getSummary() {
		return summary;
	}
	public void setSummary(Summary summary) {
		this.summary = summary;
	}
	public Detail getDetail() {
		return detail;
	}
	public void setDetail(Detail detail) {
		this.detail = detail;
	}
	public SleepAnalysis getAnalysis() {
		return analysis;
	}
	public void setAnalysis(SleepAnalysis analysis) {
		this.analysis = analysis;
	}
}
