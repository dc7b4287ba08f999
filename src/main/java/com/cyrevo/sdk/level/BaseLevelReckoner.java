/*
 * Subclasses build the tree once in init, which the base constructor calls. A lookup walks down
 * one layer at a time with findSubLimit and reads the level at a leaf with getLevel. init runs
 * before the subclass's own field initializers and constructor body, so it must not rely on them.
 */
package com.cyrevo.sdk.level;

import java.util.ArrayList;
import java.util.List;

/**
 * A reckoner whose levels come from a tree of Limits: each layer narrows by one key (for weight:
 * sex, then age, then the value) and the leaves hold the level, -2 too low to 2 too high.
 */
public abstract class BaseLevelReckoner {

	/**
	 * The root only holds the first layer; its own range is never tested.
	 */
	protected Limit rootLimit = new Limit(Integer.MIN_VALUE, Integer.MAX_VALUE, null);

	public BaseLevelReckoner() {
		init(rootLimit);
	}

	protected abstract void init(Limit rootLimit);

	/** A range of keys, open at both ends; a leaf holds a level. */
	public static class Limit {
		private final int min, max;
		private final Integer level;
		/**
		 * Searched in insertion order, so where ranges overlap, the one added first wins.
		 */
		private final List<Limit> subs = new ArrayList<Limit>();

		private Limit(int min, int max, Integer level) {
			this.min = min;
			this.max = max;
			this.level = level;
		}

		private Limit add(int min, int max, Integer level) {
			Limit sub = new Limit(min, max, level);
			subs.add(sub);
			return sub;
		}

		/** Adds and returns a range for the next layer. */
		public Limit addSub(int min, int max) {
			return add(min, max, null);
		}

		public void addTooLow(int min, int max) {
			add(min, max, -2);
		}

		public void addLow(int min, int max) {
			add(min, max, -1);
		}

		public void addStandard(int min, int max) {
			add(min, max, 0);
		}

		public void addHigh(int min, int max) {
			add(min, max, 1);
		}

		public void addTooHigh(int min, int max) {
			add(min, max, 2);
		}

		/** The first sub-range with min < key < max, or null. */
		public Limit findSubLimit(int key) {
			for (Limit sub : subs) {
				// Both ends are excluded, so a range added as (18, 25) takes 19 to 24. Key 25
				// falls to the next range that holds it, if there is one.
				if (sub.min < key && key < sub.max) {
					return sub;
				}
			}
			return null;
		}

		/** The level of the leaf holding key, or null. */
		public Integer getLevel(int key) {
			Limit sub = findSubLimit(key);
			// Null when no range matches, and also when the matching range is an inner one added
			// with addSub.
			return sub == null ? null : sub.level;
		}
	}
}
