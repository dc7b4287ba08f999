/*
 * Instances come only from the two factories, which fix sex to 0 for men and 1 for women. group,
 * height and age are stored as given, unchecked, and all fields stay public and writable.
 */
package com.cyrevo.sdk;

/**
 * The person on the scale, as the level reckoning needs it: sex 0 man, 1 woman; height in cm.
 */
public class UserInfo {
	public int group, height, age, sex;

	private UserInfo(int group, int height, int age, int sex) {
		this.group = group;
		this.height = height;
		this.age = age;
		this.sex = sex;
	}

	public static UserInfo newManInfo(int group, int height, int age) {
		return new UserInfo(group, height, age, 0);
	}

	public static UserInfo newWomenInfo(int group, int height, int age) {
		return new UserInfo(group, height, age, 1);
	}

	@Override
	public String toString() {
		return "UserInfo [group=" + group + ", height=" + height + ", age=" + age + ", sex=" + sex + "]";
	}
}
