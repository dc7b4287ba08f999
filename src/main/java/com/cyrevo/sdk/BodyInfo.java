/*
 * A plain data holder that BodyInfoProcess.setGroup1 fills from the measurement frame and
 * MemberRecord_AddMemberRecord sends as form values. All fields are public and start at zero.
 */
package com.cyrevo.sdk;

/**
 * One body-composition measurement: weight, bone and noBfWeight in kg; bf, water and muscle in %;
 * bmr in kcal; inFat a level; bodyAge in years.
 */
public class BodyInfo {
	public float weight, bf, water, muscle, bone, bmi, noBfWeight;
	public int bmr, inFat, bodyAge;

	@Override
	public String toString() {
		return "BodyInfo [weight=" + weight + ", bf=" + bf + ", water=" + water + ", muscle=" + muscle + ", bone=" + bone + ", bmi=" + bmi
				+ ", noBfWeight=" + noBfWeight + ", bmr=" + bmr + ", inFat=" + inFat + ", bodyAge=" + bodyAge + "]";
	}
}
