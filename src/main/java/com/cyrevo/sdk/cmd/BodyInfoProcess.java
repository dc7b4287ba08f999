/*
 * Holds every protocol constant plus the conversions the service needs. setGroup1 and getWeight
 * decode frames from the scale, and cmd builds outgoing frames for the simple commands.
 * BluetoothConnector takes its UUIDs, HEAD and HEADER_LENGTH from here. BluetoothManagerService
 * takes the command bytes and the name prefix, and queues the frames that cmd builds.
 */
package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.HexUtils;

import java.util.UUID;

/**
 * The scale's protocol, written down here alone.
 * <p>
 * The scale is the device whose name starts with DEVICE_NAME_PREFIX. A device that reports itself
 * as BLE only is reached over GATT: service BLE_SERVICE, characteristic BLE_UART for writes and
 * notifications (enabled through its descriptor BLE_CCCD). Any other device is reached over a
 * classic RFCOMM socket with SPP_UUID.
 * <p>
 * Frames, both ways: [0] 0x41, [1] length of the whole frame, [2] 0x05, [3] command, [4]
 * sub-command or argument, [5..] payload. At most 20 bytes, no checksum, two-byte numbers unsigned
 * big-endian. One BLE notification carries one frame; from the SPP stream frames are cut by head
 * and length.
 * <pre>
 * app to scale   41 08 05 20 01 SEX AGE HEIGHT  user data (sex 0 man, 1 woman; height cm)
 *                41 05 05 21 01                 read the measurement (Cmd21_01)
 *                41 06 05 26 IDX 01             read stored group IDX (Cmd16_26_01, unused)
 *                41 05 05 22 01                 read the hardware ID
 *                41 LEN 05 22 02 ascii          set the hardware ID
 *                41 05 05 22 03                 reset the hardware ID
 *                41 05 05 23 01                 read the software version
 * scale to app   41 07 05 10 ST WH WL           live weight, kg x10; ST 0 settling, 1 stable
 *                41 14 05 21 01 group-1         the measurement (26 replies alike, [4] = IDX)
 *                41 LEN 05 22 01 ascii          the hardware ID
 *                41 07 05 23 01 MAJ MIN         the software version
 * </pre>
 * Group 1 from byte 5: weight kg x10 (2 bytes), bf % x10 (2), water % x10 (2), muscle % x10 (2),
 * bone kg x10 (1), bmi x10 (2), bmr kcal (2), inFat level (1), bodyAge years (1). The service asks
 * for the measurement at the first stable weight after the user data.
 */
public class BodyInfoProcess {
	public static final String DEVICE_NAME_PREFIX = "Scale";
	/**
	 * Used with createRfcommSocketToServiceRecord for devices that are not BLE-only.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID BLE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_UART = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * The start byte of every frame, on which the connector resynchronises.
	 */
	public static final byte HEAD = 0x41;
	/** Bytes before the payload. */
	public static final int HEADER_LENGTH = 5;
	/**
	 * Values of byte [3] of a frame. onFrame switches on them, alongside Cmd21_01.CMD_ID.
	 */
	public static final byte CMD_WEIGHT = 0x10, CMD_USER = 0x20, CMD_HARDWARE_ID = 0x22, CMD_SOFT_VAR = 0x23;

	/** Fills b from a group-1 frame; noBfWeight is worked out from weight and bf, to 0.1 kg. */
	public static void setGroup1(BodyInfo b, byte[] frame) {
		// Offsets follow group 1, starting after the five header bytes, so the frame must reach
		// index 19. Example: 02 BC at offset 5 is 700, which gives weight 70.0 kg.
		b.weight = u16(frame, 5) / 10f;
		b.bf = u16(frame, 7) / 10f;
		b.water = u16(frame, 9) / 10f;
		b.muscle = u16(frame, 11) / 10f;
		b.bone = (frame[13] & 0xFF) / 10f;
		b.bmi = u16(frame, 14) / 10f;
		b.bmr = u16(frame, 16);
		b.inFat = frame[18] & 0xFF;
		b.bodyAge = frame[19] & 0xFF;
		// Example: weight 70.0 and bf 20.0 give 70.0 * 80 / 10 = 560, which rounds to 560 and
		// divided by 10 is 56.0 kg. Rounding between the two divisions keeps one decimal.
		b.noBfWeight = Math.round(b.weight * (100 - b.bf) / 10) / 10f;
	}

	/** kg of a live-weight frame. */
	public static float getWeight(byte[] frame) {
		// Bytes 5 and 6 hold tenths of a kg: 01 F4 is 500, which gives 50.0 kg.
		return u16(frame, 5) / 10f;
	}

	/**
	 * Reads frame[at] and frame[at + 1], so the caller must keep at + 1 inside the frame.
	 */
	private static int u16(byte[] frame, int at) {
		return HexUtils.hexBytes2Int(frame[at], frame[at + 1]);
	}

	/** A command whose reply the service reads itself: 41 LEN 05 cmd sub args. */
	public static ACmd<Void> cmd(final String tag, final byte cmd, final int sub, final byte... args) {
		// The returned command has no decoding of its own: _s2a ignores the frame and returns
		// null.
		return new ACmd<Void>() {
			@Override
			protected Void _s2a(byte[] frame, Void into) {
				return null;
			}

			@Override
			protected byte[] _a2s() {
				// The length byte is 5 plus the args, so the three user-data args make 8, as in 41
				// 08 05 20 01.
				byte[] frame = new byte[HEADER_LENGTH + args.length];
				frame[0] = HEAD;
				frame[1] = (byte) frame.length;
				frame[2] = 0x05;
				frame[3] = cmd;
				frame[4] = (byte) sub;
				System.arraycopy(args, 0, frame, HEADER_LENGTH, args.length);
				return frame;
			}

			@Override
			public String getTAG() {
				return tag;
			}
		};
	}
}
