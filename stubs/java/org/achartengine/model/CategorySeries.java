// Stand-in for achartengine's CategorySeries: the slice values of a pie chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final List<Double> values = new ArrayList<Double>();

	/**
	 * The title is dropped, while achartengine keeps it for getTitle.
	 */
	public CategorySeries(String title) {
	}

	public void add(double value) {
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
