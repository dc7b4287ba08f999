/*
 * Sends a fixed four-byte request to read the weight and converts the reply into a float. The res
 * argument is not used.
 */
package com.cyrevo.sdk.oldcmd;

import com.cyrevo.sdk.HexUtils;

/**
 * B0 读取重量
 */
public class CmdB0 implements  ICmd<Float> {
    @Override
    public Float s2a(byte[] data, Float res) {
        // For example, a raw value of 12000 gives 60.0.
        int temp = HexUtils.hexBytes2Int(data[5], data[6]);
        // 第5、6字节为原始值，除以200得到重量
        return temp / 200.0f;
    }

    @Override
    public byte[] a2s() {
        return new byte[]{9, 4, 1, (byte) 0xB0};
    }
}
