/*
 * Builds and parses framed air-sensor messages. A frame starts with the two MX_HEAD bytes, then a
 * code byte, a length byte and a payload, and ends with the XOR of every byte from index 2 up to
 * that last byte. sendAirCtrl appends such frames to one static stream. ParseAir checks the XOR,
 * decodes the readings into static fields that all calls share, and hands them in a Bundle to
 * SendMCUData.
 */
package datautil;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AirData {

	private static final String Tag = "AirData";
    /**
     * Shared by every instance and created on the first sendAirCtrl when still null; frames are
     * only appended to it here.
     */
    private static ByteArrayOutputStream airdataOutputStream = null;
	private static boolean DEBUG = false;
	private static float airmg = 0;
	private static float airppm = 0;
	private static float airtvoc = 0;
	private static float airindex = 0;
	
	public AirData(){
	
	}
	
	public static ByteArrayOutputStream getAirdataOutputStream() {
		return airdataOutputStream;
	}
	public static void setAirdataOutputStream(ByteArrayOutputStream airdataOutputStream) {
		AirData.airdataOutputStream = airdataOutputStream;
	}

	public void sendAirCtrl(byte control){
		if(airdataOutputStream == null){
			airdataOutputStream = new ByteArrayOutputStream();
		}
		int nCode = DataConstant.BYTE_CTR_AIR;
		int nLength = DataConstant.BYTE_LENGTH;
		// XOR over code, length and control: with control 0x01 this is 0x14 ^ 0x01 ^ 0x01 = 0x14.
		// Only the low byte is written, so sign extension of a negative control leaves the sent
		// byte unchanged.
		int nCRC = nCode ^ nLength ^ control;
		try {
			airdataOutputStream.write(DataConstant.MX_HEAD);
			airdataOutputStream.write(nCode);
			airdataOutputStream.write(nLength);
			airdataOutputStream.write(control);
			airdataOutputStream.write(nCRC);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void ParseAir(byte[] data) {
		SendMCUData sendMCUData = new SendMCUData();
		int nCRC = 0;
		// An empty array throws here. The read path below also indexes up to data[12], so it needs
		// at least 13 bytes.
		int nCheckCode = data[data.length - 1];//收到的校验码
		int nLen = data.length;
		for (int i = 2; i < nLen - 1; i++) {
            // Both sides are sign-extended bytes, so the high bits agree whenever the low eight
            // bits do.
            nCRC ^= data[i];
		}
		if(nCRC != nCheckCode){
			Log.e(Tag, "air data checksum error");
			return;
		}
		
		if(data[4] == DataConstant.AIR_READ){
			// Four 0xFF bytes mean the sensor is closed. In that case the last cached readings are
			// sent again with airclose set to true.
			if(data[5] == -1 && data[6] == -1 && data[7] == -1 && data[8] == -1){
				
				Bundle bundle = new Bundle();
				bundle.putFloat("airmg", airmg);
				bundle.putFloat("airppm", airppm);
				bundle.putFloat("airtvoc", airtvoc);
				bundle.putFloat("airindex", airindex);
				bundle.putBoolean("airclose", true);
				sendMCUData.SendAirData(DataConstant.DSA_AIR_MESSAGE, bundle);
				
				if(DEBUG){
					Log.i(Tag, "烟雾超标关闭传感器");
				}
			}else{
				byte[] bjqmg = {data[5], data[6]};
				byte[] bjqppm = {data[7], data[8]};
				byte[] btvoc = {data[9], data[10]};
				byte[] bair = {data[11], data[12]};
				
				airmg = getAirFloat(bjqmg);
				airppm = getAirFloat(bjqppm);
				airtvoc = getAirFloat(btvoc);
				airindex = MapManager.bytesToInt(bair, 0, 2);
				
				Bundle bundle = new Bundle();
				bundle.putFloat("airmg", airmg);
				bundle.putFloat("airppm", airppm);
				bundle.putFloat("airtvoc", airtvoc);
				bundle.putFloat("airindex", airindex);
				bundle.putBoolean("airclose", false);
				sendMCUData.SendAirData(DataConstant.DSA_AIR_MESSAGE, bundle);
				
				if(DEBUG){
					Log.i(Tag, "mg = " + airmg+ " ppm = " + airppm + " tvoc = " + airtvoc + " + airindex = " + airindex);
				}
			}
			
		}
	}
	
	public static float getAirFloat(byte[] b)
	{
		// An unsigned 16-bit value, high byte first, in hundredths: {0x01,0x2C} gives 3.0,
		// {0x00,0xC8} gives 2.0 and {0x9C,0x40} gives 400.0.
		return (float) (((b[0]&0xFF)*256+(b[1]&0xFF))/100.0);
	}
	
	/**
	 * 空气质量指标
	 * @param value
	 */
	public static int AQILevel(int value){
		//0-50  一级，优，绿色
		//51-100  二级，良，黄色
		//101-150  三级，轻度污染，橙色
		//151-200    四级，中度污染，红色
		//201-300   五级，重度污染，紫色
		//value > 300 六级，严重污染，褐红色
		int level = 0;
		// Levels count from 0 for the first band, so 150 gives 2 and 151 gives 3. A negative value
		// matches no branch and returns 0.
		if(value >= 0 && value<= 50){
			level = 0;
		}else if(value > 50 && value <= 100){
			level = 1;
		}else if(value > 100 && value <= 150){
			level = 2;
		}else if(value > 150 && value <= 200){
			level = 3;
		}else if(value > 200 && value <= 300){
			level = 4;
		}else if(value > 300){
			level = 5;
		}
		return level;
	}
	
	public static int PM2Level(int value){
		//0-35  一级，优，绿色
		//36-75  二级，良，黄色
		//76-115  三级，轻度污染，橙色
		//116-150    四级，中度污染，红色
		//151-250   五级，重度污染，紫色
		//value > 250 六级，严重污染，褐红色
		int level = 0;
		// 75 gives 1 and 76 gives 2; negatives return 0.
		if(value >= 0 && value<= 35){
			level = 0;
		}else if(value > 35 && value <= 75){
			level = 1;
		}else if(value > 75 && value <= 115){
			level = 2;
		}else if(value > 115 && value <= 150){
			level = 3;
		}else if(value > 150 && value <= 250){
			level = 4;
		}else if(value > 250){
			level = 5;
		}
		return level;
	}
	public static int PM10Level(int value){
		//0-50  一级，优，绿色
		//51-150  二级，良，黄色
		//151-250  三级，轻度污染，橙色
		//251-350    四级，中度污染，红色
		//351-420   五级，重度污染，紫色
		//value > 420 六级，严重污染，褐红色
		int level = 0;
		// 420 gives 4 and 421 gives 5; negatives return 0.
		if(value >= 0 && value<= 50){
			level = 0;
		}else if(value > 50 && value <= 150){
			level = 1;
		}else if(value > 150 && value <= 250){
			level = 2;
		}else if(value > 250 && value <= 350){
			level = 3;
		}else if(value > 350 && value <= 420){
			level = 4;
		}else if(value > 420){
			level = 5;
		}
		return level;
	}
}
