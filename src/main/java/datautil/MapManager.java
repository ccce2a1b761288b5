/*
 * Holds shared helpers and flags for turning navigation data into byte packets. It builds the
 * broadcast filter for the navigation actions, converts between ints, floats and big- or
 * little-endian bytes, and parses navigation JSON into MxTurning_Info. The packet classes extend
 * it and keep their own static output streams, which their builders only append to; StreamReset
 * clears those streams by name. The public static mxSend*, sendAirCtr, sendRadarCTR and
 * datasending flags are shared by every caller. parseJson sets mxSendTurning after it builds a
 * turning packet and builds no other until the flag is false again.
 */
package datautil;

import android.content.IntentFilter;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import util.ChangeUtil;
import util.ToolUtil;

public class MapManager {
	private static final String Tag = "MapManager";
	/**
	 * Static, so setKeyEvent and getKeyEvent on any instance read and write this same value.
	 */
	private static int mKeyEvent = 0; // 给Ui用的键值
	private static boolean DEBUG = false;

	public static boolean mxSendGps = false;
	public static boolean mxSendTurning= false; 
	public static boolean mxSendEEYE= false;
	
	public static boolean sendAirCtr = false;
	public static boolean sendRadarCTR = false;
	public static boolean datasending = false;
	
	public MapManager() {
	}

	/**
	 * Returns a fresh filter on each call, holding eight actions: the hard-key action, the
	 * navigation-to-control actions, and one extra turning action under a second package prefix.
	 */
	public static IntentFilter InitFilter() {
		IntentFilter mapfilter = new IntentFilter();
		mapfilter.addAction("com.mxnavi.mxnavi.CMD_NAVI_HardKey");
		// 导航向左控制模块数据
		mapfilter.addAction("com.mxnavi.mxnavi.TO_CTRL_GPS_INFO");
		mapfilter.addAction("com.mxnavi.mxnavi.TO_CTRL_TURNING_INFO");
		mapfilter.addAction("com.mxnavi.mxnavi.TO_CTRL_EEYE_INFO");
		mapfilter.addAction("com.mxnavi.mxnavi.TO_CTRL_EEYE_SWITCH");
		mapfilter.addAction("com.mxnavi.mxnavi.TO_NAVI_EEYE_SWITCH");
		mapfilter.addAction("com.mxnavi.mxnavi.TO_CTRL_MULTIPATH_REMIND");
		mapfilter.addAction("com.mapbar.android.carnavi.TO_CTRL_TURNING_INFO");
		return mapfilter;
	}

	public void setKeyEvent(int keyevent) {
		mKeyEvent = keyevent;
	}

	public int getKeyEvent() {
		return mKeyEvent;
	}

	// int/short转化成字节数组
	public static byte[] intToBytes(int value, int type) {
		// Big-endian, most significant byte first, so intToBytes(300, 2) gives {0x01, 0x2C}. Type
		// 2 keeps only the low 16 bits. Any type other than 2 or 4 returns a zero-filled array of
		// that length.
		byte[] src = new byte[type];
		if (type == 2) {
			src[0] = (byte) ((value >> 8) & 0xFF);
			src[1] = (byte) (value & 0xFF);
		} else if (type == 4) {
			src[0] = (byte) ((value >> 24) & 0xFF);
			src[1] = (byte) ((value >> 16) & 0xFF);
			src[2] = (byte) ((value >> 8) & 0xFF);
			src[3] = (byte) (value & 0xFF);
		}
		return src;
	}

	// /从byte数组中取int数据
	public static int bytesToInt(byte[] src, int offset, int type) {
		// Reads big-endian from offset, and type 3 gives a 24-bit value. Other types leave 0. Each
		// byte is masked with 0xFF so negative bytes do not sign-extend; for example, {0x01, 0x2C}
		// at offset 0 with type 2 gives 300.
		int value = 0;
		if (type == 2)
			value = ((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF);

		else if (type == 3)
			value = ((src[offset] & 0xFF) << 16)
					| ((src[offset + 1] & 0xFF) << 8)
					| (src[offset + 2] & 0xFF);

		else if (type == 4)
			value = ((src[offset] & 0xFF) << 24)
					| ((src[offset + 1] & 0xFF) << 16)
					| ((src[offset + 2] & 0xFF) << 8)
					| (src[offset + 3] & 0xFF);

		return value;
	}

	/**
	 * Converts little-endian bytes to a float value.
	 * 
	 * @param b
	 *            the input array
	 */
	public static float byte2float(byte[] b) {
		// Byte i is shifted left by 8*i, so b[0] is the least significant byte. The four bytes
		// {0x00, 0x00, 0x80, 0x3F} assemble to 0x3F800000, which is 1.0f.
		int acc = 0;
		for (int i = 0; i < b.length; i++) {
			int shift = i * 8;
			int val = b[i] & 0x000000FF;
			val <<= shift;
			acc |= val;
			if (DEBUG) {
				Log.i("mapmanager", "acc = " + acc + "byte = "
						+ ChangeUtil.bytesToHexString(b, b.length));
			}
		}
		return Float.intBitsToFloat(acc);
	}

	/*
	 * Stream.reset()
	 */
	public static void StreamReset(ByteArrayOutputStream byteArrayOutputStream) {
		try {
			byteArrayOutputStream.flush();
			// Reset drops the bytes written so far, so the next builder call starts a new packet
			// at offset 0 instead of appending to the old one.
			byteArrayOutputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Stream.reset()
	 */
	public static void StreamReset(String type) {
		// Keys are matched exactly, so "GPS" would not match "gps". An unknown name does nothing.
		if (type.equals("gps")) {
			StreamReset(MxGps_Info.getMxGpsStream());
		} else if (type.equals("turning")) {
			StreamReset(MxTurning_Info.getMxTurningStream());
		} else if (type.equals("EEYE")) {
			StreamReset(MxEEYE_Info.getMxEEYEStream());
		} else if (type.equals("AIR")) {
			StreamReset(AirData.getAirdataOutputStream());
		} else if (type.equals("Radar")) {
			StreamReset(RadarCTR.getRadarOutputStream());
		}
	}

	/*
	 * 解析json 获取需要的UI参数
	 */
	public static void parseJson(String js) {
		String zModuleName = "";
		String roadname ;
		String nextroadname ;
		int distance ;
		int destdistance ;
		int turnID ;

		// A missing key or a value of the wrong type throws JSONException. That happens before any
		// setter runs, so MxTurning_Info and mxSendTurning stay unchanged.
		try {
			JSONObject root = new JSONObject(js); // json转化为JSONObject
			int zVersion = root.getInt("zVersion"); // 版本号
			zModuleName = root.getString("zModuleName"); // 命名规则
			JSONObject command = root.getJSONObject("zCommand"); // 指令的数据集
			JSONObject extbody = command.getJSONObject("zExtData"); // extbody
			turnID = extbody.getInt("turnID"); // 转向图标id
			distance = extbody.getInt("distance"); // 距下一个路口的距离
			destdistance = extbody.getInt("destdistance"); // 目的地的距离
			roadname = extbody.getString("roadname"); // 当前道路
			nextroadname = extbody.getString("nextroadname");// 下一条道路名
			if (nextroadname != null) {
				nextroadname = ToolUtil.StringFilter(nextroadname);
			}

			if (DEBUG) {
				Log.i(Tag, "turnID:" + turnID + " distance:" + distance
						+ " destdistance:" + destdistance + " " + roadname
						+ " " + nextroadname);
			}

			// A non-negative turnID stores every turning field. A negative one resets them, but
			// keeps destdistance because Turning_Info_Reset does not touch it. For example, turnID
			// -1 with destdistance 0 builds a packet with turnID -1 and both distances 0.
			if (turnID >= 0) {// 转向图标大于等于0
				// A packet is built only while the flag is false. With the flag already true, this
				// message is dropped, not queued.
				if (!mxSendTurning) {
					MxTurning_Info.setTurnID(turnID);
					MxTurning_Info.setDistance(distance);
					MxTurning_Info.setDestdistance(destdistance);
					MxTurning_Info.setRoadname(roadname);
					MxTurning_Info.setNextroadname(nextroadname);
					MxTurning_Info.setTurningToBytes();
					mxSendTurning = true;
				}
			} else {// 导航结束
				if (!mxSendTurning) {
					MxTurning_Info.setDestdistance(destdistance);
					MxTurning_Info.Turning_Info_Reset();// 数据清零
					MxTurning_Info.setTurningToBytes();
					mxSendTurning = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
