/*
 * Builds outgoing packets with fill and reads incoming ones with parse, following the layout in
 * the class comment. fill writes the magic, head, msg type and sequence, lets the msg content
 * write itself, then patches the length and appends the CRC. parse reads the head, picks a content
 * class by head and msg type, and lets it read itself. Each content class has only a write or only
 * a read, matching the direction it travels. Sequence numbers come from two process-wide counters,
 * and check validates the CRC apart from parse.
 */
package com.renledex.restonsdk;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One packet of the sleep belt's BLE protocol and the message contents RestOnHelper sends (write)
 * and reads (read). All numbers are big-endian; counts, sizes and table values are unsigned.
 * <pre>
 * offset size
 *  0     2    magic 0x12 0xEF
 *  2     1    head.type: 0 ack, 1 notice/report, 2 request/response
 *  3     1    head.senquence
 *  4     4    head.length: the whole packet with head and CRC, 12..2048
 *  8     1    msg.type
 *  9     2    msg.senquence (a response repeats its request's)
 * 11     n    content, by head/msg type:
 *   2/0  login       app: u8 id length, id (ASCII, "Z1-..."), i32 sample time, desc, one row (field 2 = uid)
 *                    device: u8 retCode (0 ok)
 *   2/1  logout      app: i32 sample time; device: u8 retCode
 *   1/5  dev status  device: u8 n, n x u8 status type (1 = low battery)
 *   1/6  notice      app: u8 type (0 start realtime, 1 stop realtime, 16 close low-power alarm), u8 value
 *   0/*  ack         device: u8 rAck (0 ok); it repeats head.senquence, msg.type and msg.senquence of what it acks
 *   1/7  realtime    device: table
 *   2/9  history     app: u8 type, i32 start, i32 end (epoch seconds)
 *                    device: u16 n, n x (i32 startTime, i32 recordCount, u16 timeStep, u8 stopMode)
 *   2/11 download    app: i32 startTime, i32 offset, u16 count, desc; device: table
 *   2/20 version     app: empty; device: u8 retCode, u8 major, u8 minor
 *   2/21 update      app: u8 type, then 0: hw major, hw minor, sw major, sw minor, i32 size, i32 crcDes, i32 crcBin
 *                                    or 1: i32 offset, u16 length, data
 *                    device: i32 count
 *   2/25 set sampling app: i32 sample time, u8 status (1 start, 0 stop); device: u8 retCode
 *   2/26 get sampling app: empty; device: u8 retCode, u8 status (1 collecting)
 * last   1    CRC.CRC8 from 0 over all bytes before it
 * </pre>
 * desc is u8 n, n x (u8 field type, u8 field size); a table is desc, u16 rows, then per row one value
 * of field-size bytes per field. Field types: 0 breath rate, 1 heart rate, 2 status, 3 status value
 * (leave-bed seconds in realtime rows).
 */
public class DataPacket {
	private static final int MAX_LENGTH = 2048;
	/**
	 * Shared by all packets; the first value handed out is 1.
	 */
	private static final AtomicInteger senquence = new AtomicInteger();
	private static final AtomicInteger packSenquence = new AtomicInteger();

	public PacketHead head = new PacketHead();
	public PacketBody msg;
	/**
	 * Set only by fill, to the finished packet; parse leaves it alone.
	 */
	public ByteBuffer buffer;

	public static short getSenquence() {
		// The cast keeps the low 16 bits: after 32767 comes -32768, whose bytes are the u16 32768,
		// and 65536 becomes 0.
		return (short) senquence.incrementAndGet();
	}

	public static byte getPackSenquence() {
		// Likewise for one byte: after 127 comes -128, the u8 128.
		return (byte) packSenquence.incrementAndGet();
	}

	/** Whether the last byte before buf's limit is the CRC of the bytes before it; buf is not moved. */
	public static boolean check(ByteBuffer buf) {
		// Reads the backing array from index 0, so the packet must start at array index 0 and end
		// at the limit; position and arrayOffset play no part.
		int end = buf.limit() - 1;
		return CRC.CRC8((byte) 0, buf.array(), end) == buf.get(end);
	}

	/** Sets the head and writes head, msg and CRC into buffer. */
	public void fill(byte packetType, byte packSenquence) {
		// The whole packet is assembled in a 2048-byte scratch buffer. Content over 2036 bytes
		// (2048 less 12 for head, msg fields and CRC) makes put throw BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(MAX_LENGTH);
		// The length is written as 0 first and patched once the content size is known.
		b.put((byte) 0x12).put((byte) 0xEF).put(packetType).put(packSenquence).putInt(0);
		b.put(msg.type).putShort(msg.senquence);
		msg.content.write(b);
		head.type = packetType;
		head.senquence = packSenquence;
		// One more for the CRC byte: empty content gives 11 + 1 = 12, the smallest valid length.
		head.length = b.position() + 1;
		b.putInt(4, head.length);
		// The CRC covers every byte before it, head included, from offset 0.
		b.put(CRC.CRC8((byte) 0, b.array(), head.length - 1));
		// Copies out exactly the packet's bytes, so buffer's capacity and limit equal head.length.
		buffer = ByteBuffer.wrap(Arrays.copyOf(b.array(), head.length));
	}

	/** Reads a packet from the device at buf's position; false when its head or content does not fit. */
	public boolean parse(ByteBuffer buf) {
		byte[] h = new byte[8];
		try {
			// The position advances even when false is returned, and head or msg may be partly
			// filled.
			buf.get(h);
			if (!head.parse(h)) {
				return false;
			}
			msg = new PacketBody(buf.get(), buf.getShort(), null);
			// Every ack gets MsgAckReport, whatever msg.type it repeats; other packets are chosen
			// by msg.type.
			msg.content = head.type == 0 ? new MsgAckReport() : content(msg.type);
			msg.content.read(buf);
			return true;
		} catch (BufferUnderflowException e) {
			return false;
		}
	}

	private static BasePacket content(byte msgType) {
		switch (msgType) {
		// Login (0) and logout (1) replies are read alike, as a result code.
		case 0:
		case 1:
			return new MsgLoginResponse();
		case 5:
			return new MsgDeviceStatusReport();
		case 7:
			return new MsgRealUpReport();
		case 9:
			return new MsgHistoryQueryResponse();
		case 11:
			return new MsgHistoryDownResponse();
		case 20:
			return new MsgDeviceVersionResponse();
		case 21:
			return new MsgUpdateUpResponse();
		case 25:
			return new MsgResultCodeResponse();
		case 26:
			return new MsgGetSamplingResponse();
		default:
			// Unknown types read nothing, so their content bytes stay unread in buf.
			return new BasePacket();
		}
	}

	public static class PacketHead {
		public byte type;
		public byte senquence;
		public int length;

		/** Reads the 8 head bytes; false on a wrong magic or a length out of 12..2048. */
		public boolean parse(byte[] b) {
			ByteBuffer h = ByteBuffer.wrap(b);
			// 0xEF needs the cast because get() returns the signed byte -17; the second byte is
			// read only when the first matches.
			if (h.get() != 0x12 || h.get() != (byte) 0xEF) {
				return false;
			}
			type = h.get();
			senquence = h.get();
			length = h.getInt();
			// 12 is the head plus the msg fields plus the CRC with no content; 2048 matches what
			// fill can build.
			return length >= 12 && length <= MAX_LENGTH;
		}
	}

	public static class PacketBody {
		public byte type;
		public short senquence;
		public BasePacket content;

		public PacketBody(byte type, short senquence, BasePacket content) {
			this.type = type;
			this.senquence = senquence;
			this.content = content;
		}
	}

	/** A message content; as it is, the empty content of a request without arguments. */
	public static class BasePacket {
		void write(ByteBuffer b) {
		}

		void read(ByteBuffer b) {
		}
	}

	public static class StructureDesc {
		public FieldDesc[] descs;

		public StructureDesc(FieldDesc[] descs) {
			this.descs = descs;
		}

		public static class FieldDesc {
			public byte type;
			public byte size;

			public FieldDesc(byte type, byte size) {
				this.type = type;
				this.size = size;
			}
		}

		static StructureDesc read(ByteBuffer b) {
			// The count is unsigned, up to 255. Each field's type and size follow in that order,
			// since Java evaluates arguments left to right.
			FieldDesc[] descs = new FieldDesc[b.get() & 0xFF];
			for (int i = 0; i < descs.length; i++) {
				descs[i] = new FieldDesc(b.get(), b.get());
			}
			return new StructureDesc(descs);
		}

		void write(ByteBuffer b) {
			// More than 255 fields would wrap in this count byte.
			b.put((byte) descs.length);
			for (FieldDesc d : descs) {
				b.put(d.type).put(d.size);
			}
		}

		void writeRow(ByteBuffer b, Object[] row) {
			for (int i = 0; i < descs.length; i++) {
				// Each value is taken as an int, and its low size bytes are written high byte
				// first: size 2 with 0x1234 gives 0x12 0x34, and size 1 with 300 gives 0x2C.
				int v = ((Number) row[i]).intValue();
				for (int s = descs[i].size - 1; s >= 0; s--) {
					b.put((byte) (v >> 8 * s));
				}
			}
		}

		/** Reads a u16 row count and the rows. */
		int[][] readRows(ByteBuffer b) {
			// The row count is an unsigned u16, so up to 65535 rows are allocated before any row
			// is read.
			int[][] rows = new int[b.getShort() & 0xFFFF][descs.length];
			for (int[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					for (int s = 0; s < descs[i].size; s++) {
						// The bytes build the value high first, so 0x01 0x02 gives 258; a 4-byte
						// value with its top bit set comes out negative.
						row[i] = row[i] << 8 | (b.get() & 0xFF);
					}
				}
			}
			return rows;
		}
	}

	public static class Version {
		public byte major;
		public byte minor;

		public Version(byte major, byte minor) {
			this.major = major;
			this.minor = minor;
		}
	}

	public static class MsgLoginRequest extends BasePacket {
		public byte[] deviceId;
		public int sampleTime;
		public StructureDesc desc;
		public Object[] data;

		public MsgLoginRequest(byte[] deviceId, int sampleTime, StructureDesc desc, Object[] data) {
			this.deviceId = deviceId;
			this.sampleTime = sampleTime;
			this.desc = desc;
			this.data = data;
		}

		@Override
		void write(ByteBuffer b) {
			// The id length takes one byte, so an id over 255 bytes wraps it. After the id and
			// sample time come the desc and the one row it describes.
			b.put((byte) deviceId.length).put(deviceId).putInt(sampleTime);
			desc.write(b);
			desc.writeRow(b, data);
		}
	}

	public static class MsgLogoutRequest extends BasePacket {
		public int sampleTime;

		public MsgLogoutRequest(int sampleTime) {
			this.sampleTime = sampleTime;
		}

		@Override
		void write(ByteBuffer b) {
			b.putInt(sampleTime);
		}
	}

	/** A reply that carries a result code, 0 for success. */
	public static class MsgResultCodeResponse extends BasePacket {
		public byte retCode;

		@Override
		void read(ByteBuffer b) {
			// Kept signed as read; 0 means success.
			retCode = b.get();
		}
	}

	/** The reply to login and to logout. */
	public static class MsgLoginResponse extends MsgResultCodeResponse {
	}

	public static class MsgGetSamplingResponse extends MsgResultCodeResponse {
		public byte status;

		@Override
		void read(ByteBuffer b) {
			// The result code comes before the status, so super.read runs first.
			super.read(b);
			status = b.get();
		}
	}

	public static class MsgDeviceVersionResponse extends MsgResultCodeResponse {
		public Version SWVersion;

		@Override
		void read(ByteBuffer b) {
			super.read(b);
			// Arguments are evaluated left to right, so the first byte is the major.
			SWVersion = new Version(b.get(), b.get());
		}
	}

	public static class MsgSetSamplingRequest extends BasePacket {
		public int sampleTime;
		public byte status;

		public MsgSetSamplingRequest(int sampleTime, byte status) {
			this.sampleTime = sampleTime;
			this.status = status;
		}

		@Override
		void write(ByteBuffer b) {
			// A status of 1 starts sampling and 0 stops it.
			b.putInt(sampleTime).put(status);
		}
	}

	public static class MsgAckReport extends BasePacket {
		public byte rAck;

		@Override
		void read(ByteBuffer b) {
			rAck = b.get();
		}
	}

	public static class DeviceStatus {
		public DeviceStatusItem[] items;

		public static class DeviceStatusItem {
			public byte type;
		}
	}

	public static class MsgDeviceStatusReport extends BasePacket {
		public DeviceStatus status = new DeviceStatus();

		@Override
		void read(ByteBuffer b) {
			// One unsigned count byte, then one type byte per item.
			status.items = new DeviceStatus.DeviceStatusItem[b.get() & 0xFF];
			for (int i = 0; i < status.items.length; i++) {
				status.items[i] = new DeviceStatus.DeviceStatusItem();
				status.items[i].type = b.get();
			}
		}
	}

	public static class MsgNoticeReport extends BasePacket {
		public NoticeItem item;

		public MsgNoticeReport(NoticeItem item) {
			this.item = item;
		}

		@Override
		void write(ByteBuffer b) {
			// Two bytes; the one-argument NoticeItem sends value 0.
			b.put(item.type).put(item.value);
		}

		public static class NoticeItem {
			public byte type;
			public byte value;

			public NoticeItem(byte type) {
				this(type, (byte) 0);
			}

			public NoticeItem(byte type, byte value) {
				this.type = type;
				this.value = value;
			}
		}
	}

	/** Rows of values, one value per field of desc. */
	public static class MsgRealUpReport extends BasePacket {
		public StructureDesc desc;
		public int[][] values;

		@Override
		void read(ByteBuffer b) {
			// The desc arrives first and gives the field count and the sizes used to read the
			// rows.
			desc = StructureDesc.read(b);
			values = desc.readRows(b);
		}
	}

	/** The same table as the realtime report, with its row count. */
	public static class MsgHistoryDownResponse extends MsgRealUpReport {
		public int count;

		@Override
		void read(ByteBuffer b) {
			super.read(b);
			// Equals the number of rows just read, not a separate field of the message.
			count = values.length;
		}
	}

	public static class HistoryQuery {
		public int startTime;
		public int endTime;

		public HistoryQuery(int startTime, int endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}

	public static class MsgHistoryQueryRequest extends BasePacket {
		public byte type;
		public HistoryQuery query;

		public MsgHistoryQueryRequest(byte type, HistoryQuery query) {
			this.type = type;
			this.query = query;
		}

		@Override
		void write(ByteBuffer b) {
			// Nine bytes: the type, then both times as i32.
			b.put(type).putInt(query.startTime).putInt(query.endTime);
		}
	}

	public static class HistorySummary {
		public int startTime;
		public int recordCount;
		public int timeStep;
		public int stopMode;
	}

	public static class MsgHistoryQueryResponse extends BasePacket {
		public HistorySummary[] responseMsg;

		@Override
		void read(ByteBuffer b) {
			// The count is unsigned, and each summary takes 11 bytes: two i32, a u16 and a u8.
			responseMsg = new HistorySummary[b.getShort() & 0xFFFF];
			for (int i = 0; i < responseMsg.length; i++) {
				HistorySummary s = responseMsg[i] = new HistorySummary();
				s.startTime = b.getInt();
				s.recordCount = b.getInt();
				// The masks turn the unsigned u16 and u8 into non-negative ints; the two i32 stay
				// signed.
				s.timeStep = b.getShort() & 0xFFFF;
				s.stopMode = b.get() & 0xFF;
			}
		}
	}

	public static class MsgHistoryDownRequest extends BasePacket {
		public int startTime;
		public int offset;
		public short count;
		public StructureDesc desc;

		public MsgHistoryDownRequest(int startTime, int offset, short count, StructureDesc desc) {
			this.startTime = startTime;
			this.offset = offset;
			this.count = count;
			this.desc = desc;
		}

		@Override
		void write(ByteBuffer b) {
			// Ten bytes of arguments, then the desc of the fields wanted, with no row count.
			b.putInt(startTime).putInt(offset).putShort(count);
			desc.write(b);
		}
	}

	public static class UpdateSummary extends BasePacket {
		public Version hwVersion;
		public Version swVersion;
		public int fileSize;
		public int crcDes;
		public int crcBin;

		public UpdateSummary(Version hwVersion, Version swVersion, int fileSize, int crcDes, int crcBin) {
			this.hwVersion = hwVersion;
			this.swVersion = swVersion;
			this.fileSize = fileSize;
			this.crcDes = crcDes;
			this.crcBin = crcBin;
		}

		@Override
		void write(ByteBuffer b) {
			// Sixteen bytes after the update type: four version bytes and three i32.
			b.put(hwVersion.major).put(hwVersion.minor).put(swVersion.major).put(swVersion.minor);
			b.putInt(fileSize).putInt(crcDes).putInt(crcBin);
		}
	}

	public static class UpdateDetail extends BasePacket {
		public int offset;
		public short length;
		public byte[] data;

		public UpdateDetail(int offset, short length, byte[] data) {
			this.offset = offset;
			this.length = length;
			this.data = data;
		}

		@Override
		void write(ByteBuffer b) {
			// length is written as given and data is written whole, each independent of the other.
			b.putInt(offset).putShort(length).put(data);
		}
	}

	/** Update request: type 0 with an UpdateSummary, type 1 with an UpdateDetail. */
	public static class MsgUpdateUpRequest extends BasePacket {
		public byte type;
		public BasePacket content;

		public MsgUpdateUpRequest(byte type, BasePacket content) {
			this.type = type;
			this.content = content;
		}

		@Override
		void write(ByteBuffer b) {
			// The type byte tells the device which of the two contents follows.
			b.put(type);
			content.write(b);
		}
	}

	public static class MsgUpdateUpResponse extends BasePacket {
		public int count;

		@Override
		void read(ByteBuffer b) {
			count = b.getInt();
		}
	}
}
