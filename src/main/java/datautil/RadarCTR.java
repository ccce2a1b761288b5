/*
 * Builds radar control packets on a static stream that is created on first use, and broadcasts
 * open or close actions to the radar side. It does not extend MapManager, but StreamReset("Radar")
 * still clears its stream.
 */
package datautil;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.D_Log;

public class RadarCTR {
	private static  final String Tag = "RadarCTR";
	
	private static ByteArrayOutputStream RadarOutputStream = null;

	public static ByteArrayOutputStream getRadarOutputStream() {
		return RadarOutputStream;
	}

	public static void setRadarOutputStream(ByteArrayOutputStream radarOutputStream) {
		RadarOutputStream = radarOutputStream;
	}

	/**
	 * 组装雷达控制数据包
	 * 
	 * @param Ctrdata
	 * @param data
	 */
	public static void sendRadarCTR(byte Ctrdata, byte data) {
		int crc = 0;
		if (RadarOutputStream == null) {
			RadarOutputStream = new ByteArrayOutputStream();
		}
		// Ctrdata takes the place of a packet id, the length is fixed at 1, and the check byte
		// XORs those three. For example, 0x15, 0x01 and 0x55 give 0x41.
		crc = Ctrdata ^ 0x01 ^ data;

		try {
			/** 拼接byte数组 */
			RadarOutputStream.write(DataConstant.MX_HEAD);
			RadarOutputStream.write(Ctrdata);// 雷达告警总开关控制 ,类型
			RadarOutputStream.write((byte) 0x01);
			RadarOutputStream.write(data);
			RadarOutputStream.write(crc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	 /**判断当前使用导航模式*/
	 public static void JudgeRadarCTR(Context context,int FlowModeIdx){
		 D_Log.i("JudgeRadarCTR" + " ---<><><> " + FlowModeIdx);
		 // Mode 2 broadcasts the close action and then writes data 0x54. Any other mode writes
		 // 0x55 and then broadcasts open. In both cases the shared sendRadarCTR flag is raised
		 // afterwards.
		 if (FlowModeIdx == 2) {
			 Intent intent1 = new Intent("dsa.action.radar.user.close");
			 context.sendBroadcast(intent1);
			 sendRadarCTR((byte)0x15, (byte)0x54);
		 }else {
			 sendRadarCTR((byte)0x15, (byte)0x55);
			 Intent intent = new Intent("dsa.action.radar.user.open");
			 context.sendBroadcast(intent);
		 }
		 MapManager.sendRadarCTR = true;
	 }                                        
}
