/*
 * Holds one time block: a time string, minutes, endMinutes and a value.
 */
package com.dorvedex.model_date;

public class FindBlockListModel extends IdModel {

	private static final long serialVersionUID = 6923044076159306040L;

	public int endMinutes;

	public int value;

	public String time;

	public int minutes;

}
