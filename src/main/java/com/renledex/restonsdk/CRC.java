/*
 * Computes an 8-bit CRC by table lookup. The register starts from the given seed inverted, takes
 * one table step per byte, and is inverted again at the end.
 */
package com.renledex.restonsdk;

public class CRC {
    private static final char[] CRC8_TAB = { 0, 7, 14, 9, 28, 27, 18, 21, 56,
            63, 54, 49, 36, 35, 42, 45, 112, 119, 126, 121, 108, 107, 98, 101,
            72, 79, 70, 65, 84, 83, 90, 93, (char) 224, (char) 231,
            (char) 238, (char) 233, (char) 252, (char) 251, (char) 242,
            (char) 245, (char) 216, (char) 223, (char) 214, (char) 209,
            (char) 196, (char) 195, (char) 202, (char) 205, (char) 144,
            (char) 151, (char) 158, (char) 153, (char) 140, (char) 139,
            (char) 130, (char) 133, (char) 168, (char) 175, (char) 166,
            (char) 161, (char) 180, (char) 179, (char) 186, (char) 189,
            (char) 199, (char) 192, (char) 201, (char) 206, (char) 219,
            (char) 220, (char) 213, (char) 210, (char) 255, (char) 248,
            (char) 241, (char) 246, (char) 227, (char) 228, (char) 237,
            (char) 234, (char) 183, (char) 176, (char) 185, (char) 190,
            (char) 171, (char) 172, (char) 165, (char) 162, (char) 143,
            (char) 136, (char) 129, (char) 134, (char) 147, (char) 148,
            (char) 157, (char) 154, 39, 32, 41, 46, 59, 60, 53, 50, 31, 24,
            17, 22, 3, 4, 13, 10, 87, 80, 89, 94, 75, 76, 69, 66, 111, 104,
            97, 102, 115, 116, 125, 122, (char) 137, (char) 142, (char) 135,
            (char) 128, (char) 149, (char) 146, (char) 155, (char) 156,
            (char) 177, (char) 182, (char) 191, (char) 184, (char) 173,
            (char) 170, (char) 163, (char) 164, (char) 249, (char) 254,
            (char) 247, (char) 240, (char) 229, (char) 226, (char) 235,
            (char) 236, (char) 193, (char) 198, (char) 207, (char) 200,
            (char) 221, (char) 218, (char) 211, (char) 212, 105, 110, 103 ,
            96, 117, 114, 123, 124, 81, 86, 95, 88, 77, 74, 67, 68, 25, 30,
            23, 16, 5, 2, 11, 12, 33, 38, 47, 40, 61, 58, 51, 52, 78, 73, 64,
            71, 82, 85, 92, 91, 118, 113, 120, 127, 106, 109, 100, 99, 62, 57,
            48, 55, 34, 37, 44, 43, 6, 1, 8, 15, 26, 29, 20, 19, (char) 174,
            (char) 169, (char) 160, (char) 167, (char) 178, (char) 181,
            (char) 188, (char) 187, (char) 150, (char) 145, (char) 152,
            (char) 159, (char) 138, (char) 141, (char) 132, (char) 131,
            (char) 222, (char) 217, (char) 208, (char) 215, (char) 194,
            (char) 197, (char) 204, (char) 203, (char) 230, (char) 225,
            (char) 232, (char) 239, (char) 250, (char) 253, (char) 244,
            (char) 243 };

    /** <b>查表法</b>校验。
     * 取得数据数组 BUF 的 CRC 校验码
     * @param init 初始数
     * @param buf 待校验数组
     * @param len 校验长度
     * @return CRC 校验码
     */
    public static final byte CRC8(byte init, byte[] buf, int len) {
        // Inverting the seed here and the result at the end means that when len is 0 the seed
        // comes back unchanged.
        byte crc = (byte) (init ^ 0xFF);
        // len must not exceed buf.length, or the loop throws ArrayIndexOutOfBoundsException; a
        // shorter len checks only a prefix.
        for (int i = 0; i < len; i++) {
            // The XOR sign-extends both bytes into an int, so the mask brings the index back into
            // 0..255; for example, a register of (byte)0x80 and a data byte of 0 give -128, which
            // masks to 128.
            crc = (byte) (CRC8_TAB[(crc ^ buf[i]) & 0xFF] & 0xFF);
        }
        crc = (byte) (crc ^ 0xFF);
        return crc;
    }
}
