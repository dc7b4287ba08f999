/*
 * Holds one city entry with its name.
 */
package com.dorvedex.model_date;

public class CityListModel extends IdModel{

	private static final long serialVersionUID = -509674997405166455L;

	public String name;
}
