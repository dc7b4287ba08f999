/*
 * Builds a six-byte query frame carrying the current index; on reply, byte 4 chooses which
 * BodyInfo in res receives the group data, and that index is reused by the next request.
 */
package com.cyrevo.sdk.cmd.unuse;

import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.cmd.ACmd;
import com.cyrevo.sdk.cmd.BodyInfoProcess;

//查询独立属组信息
public class Cmd16_26_01 extends ACmd<BodyInfo[]> {
    //手持主机-->BT模块：
    //41 06 05 26 ## 01
    private byte index = 0;

    @Override
    protected BodyInfo[] _s2a(byte[] values, BodyInfo[] res) {
        index = values[4];
        BodyInfoProcess.setGroup1(res[index],values);
        return res;
    }


    @Override
    protected byte[] _a2s() {
        return new byte[]{(byte) 0x41, (byte) 0x06, (byte) 0x05, (byte)CMD_ID, (byte)index, (byte) 0x01};
    }


    /**
     * 16 * 2 + 6 = 38, which is 0x26, the fourth byte of the frame.
     */
    public static final byte CMD_ID = 16 * 2 + 6;

    @Override
    public String getTAG() {
        return "Cmd16_26_01";
    }
}
