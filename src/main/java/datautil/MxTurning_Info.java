/*
 * Holds the current turn guidance in static fields: turn icon id, distance to the next junction,
 * distance to the destination, and the current and next road names. MapManager.parseJson or
 * setTurning_Info fills them, and setTurningToBytes appends them as a packet with id 0x11 to a
 * shared stream. Each road name is encoded as GB18030 and sent after a one-byte length. The stream
 * is created on first build and only appended to, so clear it with
 * MapManager.StreamReset("turning") between packets.
 */
package datautil;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.ChangeUtil;

public class MxTurning_Info extends MapManager {
	private static final String Tag = "MxTurning_Info";
	private static boolean DEBUG = false;
	/**
	 * -1 stands for no turn and is written as the single byte 0xFF.
	 */
	private static int turnID = -1;
	private static int distance = 0;
	private static int destdistance = 0;
	private static String roadname = "";
	private static String nextroadname = "";

	private static ByteArrayOutputStream mxTurningStream = null;

	public MxTurning_Info() {
	}

	// 接口调用传参Info
	public static void setTurning_Info(int turnID, int Distance,
			int Destdistance, String Roadname, String Nextroadname) {
		setTurnID(turnID);
		setDistance(Distance);
		setDestdistance(Destdistance);
		setRoadname(Roadname);
		setNextroadname(Nextroadname);
	}

	// Info 转向数据重置
	public static void Turning_Info_Reset() {
		// destdistance is not reset here, which is why parseJson sets it just before calling this.
		turnID = -1;
		distance = 0;
		roadname = "";
		nextroadname = "";
	}

	public static int getTurnID() {
		return turnID;
	}

	public static void setTurnID(int turnID) {
		MxTurning_Info.turnID = turnID;
	}

	public static int getDistance() {
		return distance;
	}

	public static void setDistance(int distance) {
		MxTurning_Info.distance = distance;
	}

	public static int getDestdistance() {
		return destdistance;
	}

	public static void setDestdistance(int destdistance) {
		MxTurning_Info.destdistance = destdistance;
	}

	public static String getRoadname() {
		return roadname;
	}

	public static void setRoadname(String roadname) {
		MxTurning_Info.roadname = roadname;
	}

	public static String getNextroadname() {
		return nextroadname;
	}

	public static void setNextroadname(String nextroadname) {
		MxTurning_Info.nextroadname = nextroadname;
	}

	public static ByteArrayOutputStream getMxTurningStream() {
		return mxTurningStream;
	}

	public static void setMxTurningStream(ByteArrayOutputStream mxTurningStream) {
		MxTurning_Info.mxTurningStream = mxTurningStream;
	}

	/***
	 * 组装字节流
	 */
	public static boolean setTurningToBytes() {
		boolean bl = true;
		byte[] buffer = null;
		byte[] broadname = null;
		byte[] bnextroadname = null;
		int roadlength = 0;
		int nextlength = 0;
		byte crc = 0x00;
		// Both distances go out as four big-endian bytes; for example, 1500 becomes {0x00, 0x00,
		// 0x05, 0xDC}.
		byte[] bdistance = intToBytes(distance, 4);
		byte[] bdestdistance = intToBytes(destdistance, 4);

		// A null name is sent as length 0 with no name bytes, the same result as an empty string.
		if (roadname != null) {
			try {
				broadname = roadname.getBytes("gb18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			roadlength = broadname.length;
		}

		if (nextroadname != null) {
			try {
				bnextroadname = nextroadname.getBytes("gb18030");
				if (DEBUG) {
					Log.i(Tag, ChangeUtil.bytesToHexString(bnextroadname,
							bnextroadname.length)
							+ nextroadname);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nextlength = bnextroadname.length;
		}

		// Counts everything after the length byte except the check byte: turnID, 4+4 distance
		// bytes, two name-length bytes and both names. That is 11 plus the encoded name lengths.
		// Only the low 8 bits of this value and of each name length are written.
		int length = bdistance.length + 1 + bdestdistance.length + 1
				+ roadlength + 1 + nextlength;

		if (mxTurningStream == null) {
			mxTurningStream = new ByteArrayOutputStream();
		}
		try {
			mxTurningStream.write(DataConstant.MX_HEAD);
			mxTurningStream.write((byte) 0x11);// 数据包id号
			mxTurningStream.write((byte) length);// 数据包length
			mxTurningStream.write(turnID);// 转向图标id

			mxTurningStream.write(bdistance);// 距下一个路口的距离
			mxTurningStream.write(bdestdistance);// 目的地的距离

			mxTurningStream.write(roadlength);

			if (broadname != null) {
				mxTurningStream.write(broadname);// 当前道路
			}

			mxTurningStream.write(nextlength);

			if (bnextroadname != null) {
				mxTurningStream.write(bnextroadname);// 下一条道路名
			}

			// The check byte XORs all bytes after MX_HEAD, from the id through the last name byte.
			buffer = mxTurningStream.toByteArray();
			for (int i = DataConstant.MX_HEAD.length; i < buffer.length; i++) {
				crc = (byte) (buffer[i] ^ crc);
			}

			mxTurningStream.write(crc);
		} catch (IOException e) {
			bl = false;
			e.printStackTrace();
		}
		return bl;
	}
}
