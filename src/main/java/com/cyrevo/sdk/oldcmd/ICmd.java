/*
 * T is the reply type; s2a takes the raw bytes and a T and returns a T.
 */
package com.cyrevo.sdk.oldcmd;

/**
 * A command of the old protocol: the frame it sends and how its reply reads.
 */
public interface ICmd<T> {
	T s2a(byte[] data, T res);

	byte[] a2s();
}
