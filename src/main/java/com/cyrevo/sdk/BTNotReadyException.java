/*
 * A checked exception, so every command caller must handle the not-connected case.
 */
package com.cyrevo.sdk;

/**
 * Thrown when a command is asked for while no scale is connected.
 */
public class BTNotReadyException extends Exception {
	public BTNotReadyException() {
		super("scale not connected");
	}
}
