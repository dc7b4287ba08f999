/*
 * Command 0x21/0x01 for measurement data: _a2s builds the five-byte request, and _s2a fills the
 * given BodyInfo through BodyInfoProcess.setGroup1.
 */
package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 *@Description: 【21/01】：测量数据
 */
public class Cmd21_01 extends ACmd<BodyInfo> {
	public static final byte CMD_ID = 0x21;

	@Override
	protected BodyInfo _s2a(byte[] data, BodyInfo t) {
		BodyInfoProcess.setGroup1(t, data);
		return t;
	}

	@Override
	protected byte[] _a2s() {
		return new byte[]{(byte) 0x41, 0x05, 0x05, CMD_ID, 0x01};
	}

	@Override
	public String getTAG() {
		return "Cmd21_01:测量数据_1";
	}

}
