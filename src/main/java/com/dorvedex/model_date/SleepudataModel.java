/*
 * Holds planned sleep and shallow, deep and awake amounts as public ints.
 */
package com.dorvedex.model_date;

public class SleepudataModel extends IdModel {
	private static final long serialVersionUID = 1L;

	public int id;
	public int planSleep;
	public int shallowSleep;
	public int deepSleep;
	public int awake;
}
