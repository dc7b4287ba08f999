/*
 * Subclasses supply _a2s and _s2a, and the public a2s and s2a only call them, giving callers one
 * entry point for each direction.
 */
package com.cyrevo.sdk.cmd;

/**
 * A command to the scale: the frame it sends (a2s) and how its reply fills a T (s2a). The frame
 * layout is in BodyInfoProcess; there is no checksum.
 */
public abstract class ACmd<T> {

	protected abstract T _s2a(byte[] frame, T into);

	protected abstract byte[] _a2s();

	public abstract String getTAG();

	public byte[] a2s() {
		return _a2s();
	}

	public T s2a(byte[] frame, T into) {
		return _s2a(frame, into);
	}
}
