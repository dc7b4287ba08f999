package com.dorvedex.utils;

import com.dorvedex.model_date.FriendListItemModel;

import java.util.Comparator;

/**
 * Orders friends by sort letter: "*" (cared-for) first, then A-Z, and "#" last.
 */
public class PinyinComparator implements Comparator<FriendListItemModel> {

	@Override
	public int compare(FriendListItemModel o1, FriendListItemModel o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("#")) {
			return 1;
		}
		if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
