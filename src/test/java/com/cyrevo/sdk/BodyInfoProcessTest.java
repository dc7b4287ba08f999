/*
 * Checks the scale SDK on fixed frames. A weight frame and a full group frame are parsed into a
 * BodyInfo, command builders are turned into frames and compared as hex, and the parsed BodyInfo
 * goes through the level reckoners for a man and a woman. group1 supplies the group frame with a
 * chosen inFat entry, and hex renders frames so assertions read as text. Each test builds its own
 * values, so the tests share no state and can run in any order.
 */
package com.cyrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrevo.sdk.cmd.BodyInfoProcess;
import com.cyrevo.sdk.cmd.Cmd21_01;
import com.cyrevo.sdk.level.BaseLevelReckoner.Limit;
import com.cyrevo.sdk.level.BodyInfoLevel;
import com.cyrevo.sdk.level.BodyInfoLevelReckoner;
import com.cyrevo.sdk.level.WeightLevelReckoner;

import org.junit.Test;

/**
 * The scale's frames become a BodyInfo, and its levels follow the reckoners.
 */
public class BodyInfoProcessTest {

	/** Group 1: 70.0 kg, bf 22.0 %, water 55.0 %, muscle 40.0 %, bone 3.0 kg, bmi 22.9, bmr 1600, inFat 8, bodyAge 28. */
	private static byte[] group1(int inFat) {
		// Written as ints so values above 0x7F need no cast here. The inFat argument fills the
		// second-to-last entry, which lets one frame serve both the low and the high inFat case.
		int[] f = { 0x41, 0x14, 0x05, 0x21, 0x01, 0x02, 0xBC, 0x00, 0xDC, 0x02, 0x26, 0x01, 0x90, 0x1E, 0x00, 0xE5, 0x06, 0x40, inFat, 28 };
		byte[] b = new byte[f.length];
		for (int i = 0; i < f.length; i++) {
			// The narrowing cast keeps the low eight bits, so 0xBC becomes the byte -68.
			b[i] = (byte) f[i];
		}
		return b;
	}

	@Test
	public void framesBecomeBodyInfo() {
		// A delta of 0 makes this an exact float comparison.
		assertEquals(70.0f, BodyInfoProcess.getWeight(new byte[] { 0x41, 0x07, 0x05, 0x10, 0x01, 0x02, (byte) 0xBC }), 0);
		BodyInfo b = new Cmd21_01().s2a(group1(8), new BodyInfo());
		// The expected noBfWeight, 54.6, equals 70.0 × (1 − 0.22).
		assertEquals("BodyInfo [weight=70.0, bf=22.0, water=55.0, muscle=40.0, bone=3.0, bmi=22.9, noBfWeight=54.6, bmr=1600, inFat=8, bodyAge=28]",
				b.toString());
		assertEquals("41 05 05 22 01", hex(BodyInfoProcess.cmd("id", BodyInfoProcess.CMD_HARDWARE_ID, 1).a2s()));
		// The three byte arguments come out as the last three hex pairs. 1, 30 and 175 appear as
		// 01 1E AF; the cast turns 175 into -81, which hex prints unsigned.
		assertEquals("41 08 05 20 01 01 1E AF", hex(BodyInfoProcess.cmd("user", BodyInfoProcess.CMD_USER, 1, (byte) 1, (byte) 30, (byte) 175).a2s()));
	}

	@Test
	public void levelsFollowTheTables() {
		BodyInfo b = new Cmd21_01().s2a(group1(8), new BodyInfo());
		BodyInfoLevel man = new BodyInfoLevelReckoner(UserInfo.newManInfo(9, 175, 30), b).toReckon();
		assertEquals("BodyInfoLevel [bf_level=1, bodyAge_level=1, bmi_level=0, bmr_level=0, bone_level=0, inFat_level=0, muscle_level=1,"
				+ " noBfWeight_level=0, water_level=0]", man.toString());
		// The same body and the same numbers with the other factory give different bf and bone
		// levels.
		BodyInfoLevel woman = new BodyInfoLevelReckoner(UserInfo.newWomenInfo(9, 175, 30), b).toReckon();
		assertEquals(0, woman.bf_level);
		assertEquals(1, woman.bone_level);

		// Only inFat differs from the body above, 15 instead of 8, and its level goes from 0 to 2.
		assertEquals(2, new BodyInfoLevelReckoner(UserInfo.newManInfo(9, 175, 30), new Cmd21_01().s2a(group1(15), new BodyInfo())).toReckon().inFat_level);
		// toReckon answers null, not a set of levels, when the middle user value is 0 or when the
		// BodyInfo is empty.
		assertNull(new BodyInfoLevelReckoner(UserInfo.newManInfo(9, 0, 30), b).toReckon());
		assertNull(new BodyInfoLevelReckoner(UserInfo.newManInfo(9, 175, 30), new BodyInfo()).toReckon());
	}

	@Test
	public void weightBandsMeetWithoutGaps() {
		Limit man = new WeightLevelReckoner(170).getWeightLimit(0);
		// Each pair of neighbouring keys sits on both sides of one band edge, for example 5040 →
		// -2 and 5041 → -1. This proves that each band's upper value is inclusive and that no
		// whole number falls between two bands.
		int[][] keyLevel = { { 5040, -2 }, { 5041, -1 }, { 5670, -1 }, { 5671, 0 }, { 6929, 0 }, { 6930, 1 }, { 7559, 1 }, { 7560, 2 } };
		for (int[] k : keyLevel) {
			// The label carries the weight, so a failure names the key that broke.
			assertEquals("kg x100 " + k[0], Integer.valueOf(k[1]), man.getLevel(k[0]));
		}
		// Table 1, with the same constructor argument, puts 6000 in band 0.
		assertEquals(Integer.valueOf(0), new WeightLevelReckoner(170).getWeightLimit(1).getLevel(6000));
	}

	private static String hex(byte[] frame) {
		StringBuilder s = new StringBuilder();
		for (byte b : frame) {
			// %02X prints a byte unsigned, so (byte) 0xAF shows as AF.
			s.append(String.format(" %02X", b));
		}
		// Drops the leading space. An empty frame would throw here, because substring(1) of "" is
		// out of range.
		return s.substring(1);
	}
}
