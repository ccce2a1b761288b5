/*
 * Stores the current speed and direction in static fields and appends them as one packet to a
 * shared stream. The packet is the head, id 0x10, length 4, speed and direction as two big-endian
 * bytes each, then a check byte. Values above 65535 keep only their low 16 bits.
 */
package datautil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MxGps_Info extends MapManager {
	private static final String tag = "MxGpsInfo";
	private static int mspeed = 0;
	private static int mdirection = 0;
	private static ByteArrayOutputStream mxGpsStream = null;

	public static void setSpeed(int speed) {
		mspeed = speed;
	}

	public static void setDirection(int direction) {
		mdirection = direction;
	}

	public static int getSpeed() {
		return mspeed;
	}

	public static int getDirection() {
		return mdirection;
	}

	/***
	 * 组装字节流
	 */
	public static boolean setGpsToBytes() {
		boolean bl = true;
		byte[] bspeed = intToBytes(mspeed, 2);
		byte[] bdirection = intToBytes(mdirection, 2);
		int crc = 0x00;
		int length = bspeed.length + bdirection.length;

		if (mxGpsStream == null) {
			mxGpsStream = new ByteArrayOutputStream();
		}
		try {
			mxGpsStream.write(DataConstant.MX_HEAD);
			mxGpsStream.write((byte) 0x10);
			mxGpsStream.write(length);
			mxGpsStream.write(bspeed);
			mxGpsStream.write(bdirection);
			// The check byte XORs every byte after MX_HEAD in the stream, which covers only this
			// packet if the stream was reset first. For speed 60 and direction 0 this gives
			// 0x10^0x04^0x3C = 0x28.
			byte[] crcbuffer = mxGpsStream.toByteArray();
			for (int i = DataConstant.MX_HEAD.length; i < crcbuffer.length; i++) {
				crc = crc ^ crcbuffer[i];
			}
			mxGpsStream.write(crc);
		} catch (IOException e) {
			bl = false;
			e.printStackTrace();
		}
		return bl;
	}

	public static ByteArrayOutputStream getMxGpsStream() {
		return mxGpsStream;
	}

	public static void setMxGpsStream(ByteArrayOutputStream mxGpsStream) {
		MxGps_Info.mxGpsStream = mxGpsStream;
	}
}
