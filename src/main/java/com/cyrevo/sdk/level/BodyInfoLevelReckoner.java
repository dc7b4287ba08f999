/*
 * Grades one set of body readings into a BodyInfoLevel, one level per measure, using
 * ScaleStandardUtil with the person's sex, age and height from UserInfo. Only a failed bmi grade
 * aborts the whole result. A failed visceral fat grade falls back to a fixed level, and every
 * other grade is stored as the util returns it.
 */
package com.cyrevo.sdk.level;

import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.UserInfo;
import com.dorvedex.utils.ScaleStandardUtil;

/**
 * Grades a BodyInfo for a person by the app's tables in ScaleStandardUtil (sex there 1 man,
 * 2 woman). bmi is graded from weight and height; a visceral fat level past the table is too high.
 */
public class BodyInfoLevelReckoner {
	private final UserInfo userInfo;
	private final BodyInfo bodyInfo;

	public BodyInfoLevelReckoner(UserInfo userInfo, BodyInfo bodyInfo) {
		this.userInfo = userInfo;
		this.bodyInfo = bodyInfo;
	}

	/** @return the levels, or null without a person, a weight above 0 or a height above 0 */
	public BodyInfoLevel toReckon() {
		if (userInfo == null || bodyInfo == null || bodyInfo.weight <= 0) {
			return null;
		}
		ScaleStandardUtil util = new ScaleStandardUtil();
		// userInfo.sex is shifted by one, so 0 becomes 1 and 1 becomes 2, which is the form the
		// tables take.
		int sex = userInfo.sex + 1, age = userInfo.age;
		BodyInfoLevel level = new BodyInfoLevel();
		try {
			level.bmi_level = util.getWeightMark(bodyInfo.weight, userInfo.height);
		} catch (Exception e) {
			return null;
		}
		try {
			level.inFat_level = util.getVisceralFatMark(bodyInfo.inFat);
		} catch (Exception e) {
			// Any exception from the visceral fat grade gives level 2 instead of dropping the
			// result.
			level.inFat_level = 2;
		}
		// One level is added below age 59 and the sum is capped at 2. Fat grade 1 at age 30 gives
		// 2, grade 2 at 30 stays 2, and grade 1 at age 60 stays 1.
		level.bf_level = Math.min(2, util.getFatRate(bodyInfo.bf, sex, age) + (age < 59 ? 1 : 0));
		level.muscle_level = util.getMuscleGrade(sex, bodyInfo.muscle, age);
		level.bone_level = util.getBoneGrade(age, sex, bodyInfo.weight, bodyInfo.bone);
		level.water_level = util.getBodyWaterGrade(sex, age, bodyInfo.water);
		level.bmr_level = util.getBasalMetabolicRate(sex, age, bodyInfo.weight, bodyInfo.bmr);
		// The body-age mark is stored negated, so a mark of 1 becomes -1.
		level.bodyAge_level = -util.getBodyAgeMark(age, bodyInfo.bodyAge);
		return level;
	}
}
