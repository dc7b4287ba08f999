/*
 * Holds one sleep session's summary in private fields with plain accessors: id, begin and end time
 * strings, a score, and stage durations as ints. It also keeps average heart and breathing rates,
 * counts of bed exits, turnovers, heart pauses and apneas, and a raw data string. Unlike the other
 * models alongside it, it extends no base class and is not Serializable. Every accessor reads or
 * writes its field with no check or conversion, so values keep whatever units the source supplied.
 */
package com.dorvedex.model_date;

public class SleepaceModel {

	// id
	private int id;
	// 开始时间
	private String beginTime;
	// 结束时间
	private String endTime;
	/**
	 * Stored as an int with no range check.
	 */
	private int score;
	// 总睡眠时间
	private int sleepTime;
	// 清醒时间
	private int wake;
	// 浅睡眠时间
	private int slowSleep;
	// 中睡眠
	private int modeSleep;
	// 深睡眠时间
	private int deepSleep;
	// 平均心率
	private int avgHeartRate;
	// 平均呼吸率
	private int avgRespRate;
	// 离床次数
	private int leaveBed;
	// 翻身次数
	private int rurnOver;
	// 心跳暂停次数
	private int heartPause;
	// 呼吸暂停次数
	private int apnea;
	/**
	 * Raw payload kept as an unparsed string.
	 */
	private String data;

	/**
	 * Prints all sixteen fields as name = value pairs, with wake placed before sleepTime, unlike
	 * the declaration order.
	 */
	@Override
	public String toString() {
		return "id = " + id + "/n" + " beginTime = " + beginTime + "/n" + " endTime = " + endTime + "/n" + " score = " + score + "/n" + " wake = " + wake + "/n"
				+ " sleepTime = " + sleepTime + "/n" + " slowSleep = " + slowSleep + "/n" + " modeSleep = " + modeSleep + "/n" + " deepSleep = " + deepSleep + "/n"
				+ " avgHeartRate = " + avgHeartRate + "/n" + " avgRespRate = " + avgRespRate + "/n" + " leaveBed = " + leaveBed + "/n" + " rurnOver = " + rurnOver
				+ "/n" + " heartPause = " + heartPause + "/n" + " apnea = " + apnea + "/n" + " data = " + data;
	}

	// getset 方法

	public int getId() {
		return id;
	}

	/**
	 * Like every setter here, it only assigns, so negative or out-of-range values are stored as
	 * given.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int getWake() {
		return wake;
	}

	public void setWake(int wake) {
		this.wake = wake;
	}

	public int getSlowSleep() {
		return slowSleep;
	}

	public void setSlowSleep(int slowSleep) {
		this.slowSleep = slowSleep;
	}

	public int getModeSleep() {
		return modeSleep;
	}

	public void setModeSleep(int modeSleep) {
		this.modeSleep = modeSleep;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public int getAvgRespRate() {
		return avgRespRate;
	}

	public void setAvgRespRate(int avgRespRate) {
		this.avgRespRate = avgRespRate;
	}

	public int getLeaveBed() {
		return leaveBed;
	}

	public void setLeaveBed(int leaveBed) {
		this.leaveBed = leaveBed;
	}

	public int getRurnOver() {
		return rurnOver;
	}

	public void setRurnOver(int rurnOver) {
		this.rurnOver = rurnOver;
	}

	public int getHeartPause() {
		return heartPause;
	}

	public void setHeartPause(int heartPause) {
		this.heartPause = heartPause;
	}

	public int getApnea() {
		return apnea;
	}

	public void setApnea(int apnea) {
		this.apnea = apnea;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
