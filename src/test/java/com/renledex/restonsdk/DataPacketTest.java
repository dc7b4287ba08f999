/*
 * Unit tests of DataPacket on fixed bytes: fill must write a login request that equals LOGIN
 * exactly, check and parse must accept LOGIN and read back its head and body, and a realtime
 * report must parse into its field descriptions and rows. Changed or cut bytes must make check or
 * parse fail.
 */
package com.renledex.restonsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

import com.renledex.restonsdk.DataPacket.MsgLoginRequest;
import com.renledex.restonsdk.DataPacket.MsgRealUpReport;
import com.renledex.restonsdk.DataPacket.PacketBody;
import com.renledex.restonsdk.DataPacket.PacketHead;
import com.renledex.restonsdk.DataPacket.StructureDesc;
import com.renledex.restonsdk.DataPacket.StructureDesc.FieldDesc;

/**
 * The sleep belt packet rules on given bytes: head and CRC, a login request's bytes, a realtime report.
 */
public class DataPacketTest {

	/**
	 * The whole 29-byte login packet; head type 2 and sequence 5 match fill's arguments, and the
	 * head's length of 29 is the array's full size.
	 */
	private static final byte[] LOGIN = bytes(0x12, 0xEF, 2, 5, 0, 0, 0, 29, 0, 1, 2, 5, 'Z', '1', '-', 'A', 'B',
			1, 2, 3, 4, 1, 2, 4, 0, 0, 0, 7, 0xAC);

	/**
	 * Takes ints, so values such as 0xEF need no cast; each one is narrowed to its low 8 bits.
	 */
	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	@Test
	public void loginRequestEncodes() {
		DataPacket pack = new DataPacket();
		StructureDesc desc = new StructureDesc(new FieldDesc[] { new FieldDesc((byte) 2, (byte) 4) });
		// Body type 0 and sequence 0x0102 are what headAndCrc reads back; the numbers appear in
		// LOGIN big-endian, for example 0x01020304 as 1, 2, 3, 4 and the value 7 as 0, 0, 0, 7.
		pack.msg = new PacketBody((byte) 0, (short) 0x0102,
				new MsgLoginRequest("Z1-AB".getBytes(), 0x01020304, desc, new Object[] { 7 }));
		pack.fill((byte) 2, (byte) 5);
		// The backing array is compared whole, so fill must size the buffer to exactly 29 bytes.
		assertArrayEquals(LOGIN, pack.buffer.array());
	}

	@Test
	public void headAndCrc() {
		DataPacket pack = new DataPacket();
		assertTrue(DataPacket.check(ByteBuffer.wrap(LOGIN)));
		assertTrue(pack.parse(ByteBuffer.wrap(LOGIN)));
		assertEquals(2, pack.head.type);
		assertEquals(5, pack.head.senquence);
		assertEquals(29, pack.head.length);
		assertEquals(0, pack.msg.type);
		assertEquals(0x0102, pack.msg.senquence);

		byte[] changed = LOGIN.clone();
		// Raising a single byte of the body makes check fail.
		changed[20]++;
		assertFalse(DataPacket.check(ByteBuffer.wrap(changed)));
		PacketHead head = new PacketHead();
		// A head needs 0xEF as its second byte, and a length of 11 is refused as well.
		assertFalse(head.parse(bytes(0x12, 0xEE, 2, 5, 0, 0, 0, 29)));
		assertFalse(head.parse(bytes(0x12, 0xEF, 2, 5, 0, 0, 0, 11)));
	}

	@Test
	public void realtimeReportDecodes() {
		// report 1/7: fields breath (1 B), heart (1 B), leave seconds (2 B); 2 rows
		byte[] bytes = bytes(0x12, 0xEF, 1, 9, 0, 0, 0, 29, 7, 0, 3, 3, 0, 1, 1, 1, 3, 2, 0, 2,
				15, 62, 0, 0, 16, 72, 1, 44, 0x44);
		ByteBuffer buf = ByteBuffer.wrap(bytes);
		DataPacket pack = new DataPacket();
		assertTrue(DataPacket.check(buf));
		assertTrue(pack.parse(buf));
		MsgRealUpReport report = (MsgRealUpReport) pack.msg.content;
		assertEquals(3, report.desc.descs[2].type);
		// The leave field's two bytes, 1 and 44, read big-endian as 1 × 256 + 44 = 300.
		assertArrayEquals(new int[][] { { 15, 62, 0 }, { 16, 72, 300 } }, report.values);
		// Only the first 24 of the 29 bytes, sliced so they start at 0; parse refuses the cut
		// packet.
		assertFalse(new DataPacket().parse(ByteBuffer.wrap(bytes, 0, 24).slice()));
	}
}
