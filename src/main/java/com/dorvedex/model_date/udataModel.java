/*
 * Holds a user id with step and plan targets.
 */
package com.dorvedex.model_date;

public class udataModel extends IdModel{
	private static final long serialVersionUID = 1L;
	public int id;//用户ID
	public int  planSteps;//目标步数
	public int planTarget;
}
