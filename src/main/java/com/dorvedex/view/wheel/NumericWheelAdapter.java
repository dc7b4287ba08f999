/*
 * Maps wheel indexes to numbers as they are asked for, storing only the bounds and the step.
 */
package com.dorvedex.view.wheel;

/**
 * The numbers min..max, each shown multiplied by a step (1 unless given): (1, 48, 5) shows
 * 5, 10 ... 240 while the index still counts 0, 1 ... 47.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int min, max, step;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, 1);
	}

	public NumericWheelAdapter(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	@Override
	public int getItemsCount() {
		// A max below min gives a count of zero or less.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf((min + index) * step);
	}

	@Override
	public int getMaximumLength() {
		// Takes the wider of the first and last values' texts, so (1, 48, 5) gives 3 from "240"; a
		// minus sign counts as a character.
		return Math.max(String.valueOf(min * step).length(), String.valueOf(max * step).length());
	}
}
