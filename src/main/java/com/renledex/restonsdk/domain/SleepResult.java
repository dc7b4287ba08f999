/*
 * A flat sleep report held in public fields and turned into a single JSON object by getJson. Most
 * values are short; apneaDuration, heartbeatPauseDuration, startTime, outOfBedDuration and
 * memberId are int. Only sleepStateStr is text. Nothing here computes or checks the values, so
 * totals and percentages are kept consistent only by whoever fills the fields.
 */
package com.renledex.restonsdk.domain;

public class SleepResult {
	
	public short	asleepTime;			// 睡眠时间
	public short	wake;				// 唤醒
	public short	duration;
	public short	deepSleepDuration;	// 深睡
	public short	remSleepDuration;	// remSleepDuration
	public short	lightSleepDuration;	// 浅睡
	public short	heartbeatPauseCount;
	public short	outOfBedCount;  	// 离床次数
	public short	turningOverCount;  	// 翻身总次数
	public short	wakeTimes;  		// wakeTimes
	public short	avgHeartRate;
	public short	avgBreathRate;  	//平均呼吸率
	public short	apneaCount; 		// 呼吸暂停次数
	public int	apneaDuration; 		// 呼吸暂停时长
	public short	maxHeartRate; 		// 最大心率
	public short	minHeartRate; 		// 最小心率
	public short	maxBreathRate; 		// 最大呼吸率
	public short	minBreathRate; 		// 最小呼吸率
	public short	tachycardiaDuration; // 心跳过快
	public short	bradycardiaDuration;// 心跳过慢
	public short	tachypneaDuration;	// 呼吸过快
	public short	bradypneaDuration;	// 呼吸过慢	
	public short	bodyMoveCount; 		// 体动次数
	public int heartbeatPauseDuration; // 心跳暂停时长
	public int startTime;
	public short scale;
	public int outOfBedDuration; // 离床时长
	public short	mdDeepSleepPerc;		// 深睡百分比
	public short	mdLightSleepPerc;		// 浅睡百分比
	public short	mdRemSleepPerc;
	public short	mdWakeSleepPerc;
	public short	mdWakeUpTime; 			// 早醒时间
	
	
	/**
	 * memberId starts at 0 and is always written into the JSON, so an unset id appears as 0.
	 */
	public int memberId = 0;
	/**
	 * The default "[]" is placed inside quotes by getJson, so the output holds the string "[]"
	 * rather than an array.
	 */
	public String sleepStateStr = "[]";
	/**
	 * Every declared field is written exactly once: most keys in alphabetical order, then the md
	 * percentages at the end. A field added to the class appears in the JSON only if a line is
	 * added here. Short values print as signed decimals, so a short above 32767 comes out
	 * negative.
	 */
	public String getJson() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"apneaCount\":").append(apneaCount).append(",");
		builder.append("\"apneaDuration\":").append(apneaDuration).append(",");
		builder.append("\"asleepTime\":").append(asleepTime).append(",");
		builder.append("\"avgBreathRate\":").append(avgBreathRate).append(",");
		builder.append("\"avgHeartRate\":").append(avgHeartRate).append(",");
		builder.append("\"bodyMoveCount\":").append(bodyMoveCount).append(",");
		builder.append("\"bradycardiaDuration\":").append(bradycardiaDuration).append(",");
		builder.append("\"bradypneaDuration\":").append(bradypneaDuration).append(",");
		builder.append("\"deepSleepDuration\":").append(deepSleepDuration).append(",");
		builder.append("\"duration\":").append(duration).append(",");
		builder.append("\"heartbeatPauseCount\":").append(heartbeatPauseCount).append(",");
		builder.append("\"heartbeatPauseDuration\":").append(heartbeatPauseDuration).append(",");
		builder.append("\"lightSleepDuration\":").append(lightSleepDuration).append(",");
		builder.append("\"maxBreathRate\":").append(maxBreathRate).append(",");
		builder.append("\"maxHeartRate\":").append(maxHeartRate).append(",");
		builder.append("\"memberId\":").append(memberId).append(",");
		builder.append("\"minBreathRate\":").append(minBreathRate).append(",");
		builder.append("\"minHeartRate\":").append(minHeartRate).append(",");
		builder.append("\"outOfBedCount\":").append(outOfBedCount).append(",");
		builder.append("\"outOfBedDuration\":").append(outOfBedDuration).append(",");
		builder.append("\"remSleepDuration\":").append(remSleepDuration).append(",");
		builder.append("\"scale\":").append(scale).append(",");
		// The text is copied between quotes as it stands, so a null value prints as the quoted
		// word null.
		builder.append("\"sleepStateStr\":").append("\"").append(sleepStateStr).append("\",");
		builder.append("\"startTime\":").append(startTime).append(",");
		builder.append("\"tachycardiaDuration\":").append(tachycardiaDuration).append(",");
		builder.append("\"tachypneaDuration\":").append(tachypneaDuration).append(",");
		builder.append("\"turningOverCount\":").append(turningOverCount).append(",");
		builder.append("\"wake\":").append(wake).append(",");
		builder.append("\"wakeTimes\":").append(wakeTimes).append(",");
		builder.append("\"mdDeepSleepPerc\":").append(mdDeepSleepPerc).append(",");
		builder.append("\"mdRemSleepPerc\":").append(mdRemSleepPerc).append(",");
		builder.append("\"mdLightSleepPerc\":").append(mdLightSleepPerc).append(",");
		builder.append("\"mdWakeSleepPerc\":").append(mdWakeSleepPerc).append(",");
		// The last entry has no trailing comma; a new key added after it must put a comma on this
		// line, or the output will not parse as JSON.
		builder.append("\"mdWakeUpTime\":").append(mdWakeUpTime);
		builder.append("}");
		return builder.toString();
	}
	
}
