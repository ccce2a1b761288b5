/*
 * Keeps the latest electronic-eye values in static fields shared by all callers and serializes
 * them into one packet appended to a shared output stream. The setters only store values;
 * setEEYEToBytes reads them, builds the frame, and returns false only if a write throws. The
 * stream is created on first use and never cleared here, so callers read it and then call
 * MapManager.StreamReset("EEYE") before building again.
 */
package datautil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MxEEYE_Info extends MapManager {
	private static final String tag = "MxEEYE_Info";
	private static int type = 0;// 电子眼类型
	private static int distance = 0;// 与电子眼距离
	private static int speedLimit = 0; // 电子眼限速数值
	private static int status = 0;// 未找到电子眼：0x01; 找到电子眼但它已经超出200米范围不显示：0x02
									// ; 找到电子眼并显示,但摄像头类型未知：0x03 ; 找到电子眼并显示：0x04
	private static int averageSpeed = 0;// 区间测速平均速度

	private static ByteArrayOutputStream mxEEYEStream = null;

	public MxEEYE_Info() {
	}

	public static int getType() {
		return type;
	}

	public static void setType(int type) {
		MxEEYE_Info.type = type;
	}

	public static int getDistance() {
		return distance;
	}

	public static void setDistance(int distance) {
		MxEEYE_Info.distance = distance;
	}

	public static int getSpeedLimit() {
		return speedLimit;
	}

	public static void setSpeedLimit(int speedLimit) {
		MxEEYE_Info.speedLimit = speedLimit;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		MxEEYE_Info.status = status;
	}

	public static ByteArrayOutputStream getMxEEYEStream() {
		return mxEEYEStream;
	}

	public static void setMxEEYEStream(ByteArrayOutputStream mxEEYEStream) {
		MxEEYE_Info.mxEEYEStream = mxEEYEStream;
	}

	public static int getAverageSpeed() {
		return averageSpeed;
	}

	public static void setAverageSpeed(int averageSpeed) {
		MxEEYE_Info.averageSpeed = averageSpeed;
	}

	/***
	 * 组装字节流
	 */
	public static boolean setEEYEToBytes() {
		boolean bl = true;
		// Each one-byte field keeps only the low 8 bits of its int, and distance keeps only its
		// low 16 bits.
		byte btype = (byte) type;
		byte bspeedlimit = (byte) speedLimit;
		byte bstatus = (byte) status;
		byte[] bdistance = MapManager.intToBytes(distance, 2);
		byte baveragespeed = (byte) averageSpeed;
		int crc = 0;
		// Counts the payload after the length byte: type, two distance bytes, speed limit, status
		// and average speed, which gives 6.
		int length = 1 + bdistance.length + 1 + 1 + 1;

		// The check byte is the XOR of id 0x12, the length and every payload byte. The bytes
		// sign-extend when widened, but write(int) keeps only the low 8 bits, so the result
		// matches a plain byte XOR. For type 1, distance 300 and everything else 0:
		// 0x12^0x06^0x01^0x01^0x2C = 0x38.
		crc = 0x12 ^ length ^ btype;
		for (int i = 0; i < bdistance.length; i++) {
			crc = crc ^ bdistance[i];
		}
		crc = crc ^ bspeedlimit ^ bstatus ^ baveragespeed;
		byte blength = (byte) length;

		if (mxEEYEStream == null) {
			mxEEYEStream = new ByteArrayOutputStream();
		}
		try {
			mxEEYEStream.write(DataConstant.MX_HEAD);
			mxEEYEStream.write((byte) 0x12);// EEYE数据包id号
			mxEEYEStream.write(blength);
			mxEEYEStream.write(btype);
			mxEEYEStream.write(bdistance);
			mxEEYEStream.write(bspeedlimit);
			mxEEYEStream.write(bstatus);
			mxEEYEStream.write(baveragespeed);
			mxEEYEStream.write(crc);
		} catch (IOException e) {
			bl = false;
			e.printStackTrace();
		}
		return bl;
	}
}
