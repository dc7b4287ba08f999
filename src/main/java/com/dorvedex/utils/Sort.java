package com.dorvedex.utils;

import com.dorvedex.model_date.FriendListItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts friends by the pinyin of their remark, ignoring case.
 */
public class Sort {

	/**
	 * Returns a new sorted list and leaves the given one as it is.
	 */
	public List<FriendListItemModel> autoSort(List<FriendListItemModel> data) {
		final CharacterParser parser = CharacterParser.getInstance();
		List<FriendListItemModel> sorted = new ArrayList<FriendListItemModel>(data);
		Collections.sort(sorted, new Comparator<FriendListItemModel>() {
			@Override
			public int compare(FriendListItemModel o1, FriendListItemModel o2) {
				return parser.getSelling(o1.remark).compareToIgnoreCase(parser.getSelling(o2.remark));
			}
		});
		return sorted;
	}
}
