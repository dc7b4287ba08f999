/*
 * A plain holder of one int per BodyInfo field, each starting at 0. The scale differs by field, so
 * a value must be read against its own field: 1 means high for bf but good for muscle.
 */
package com.cyrevo.sdk.level;

/**
 * The levels of one BodyInfo. bf, water, bmi, inFat: -2 too low .. 2 too high; muscle: -1 low,
 * 0 standard, 1 good, 2 excellent; bone: -1 low, 0 standard, 1 excellent; bmr: -1 not met, 0 met;
 * bodyAge: 1 younger than the real age, 0 the same, -1 older. noBfWeight has no level (0).
 */
public class BodyInfoLevel {
	public int bf_level, bodyAge_level, bmi_level, bmr_level, bone_level, inFat_level, muscle_level, noBfWeight_level, water_level;

	@Override
	public String toString() {
		return "BodyInfoLevel [bf_level=" + bf_level + ", bodyAge_level=" + bodyAge_level + ", bmi_level=" + bmi_level + ", bmr_level=" + bmr_level
				+ ", bone_level=" + bone_level + ", inFat_level=" + inFat_level + ", muscle_level=" + muscle_level + ", noBfWeight_level="
				+ noBfWeight_level + ", water_level=" + water_level + "]";
	}
}
