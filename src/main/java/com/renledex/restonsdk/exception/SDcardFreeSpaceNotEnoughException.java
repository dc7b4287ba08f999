/*
 * Checked exception whose single constructor passes its message on to Exception.
 */
package com.renledex.restonsdk.exception;

public class SDcardFreeSpaceNotEnoughException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDcardFreeSpaceNotEnoughException(String err) {
		super(err);
	}
}
