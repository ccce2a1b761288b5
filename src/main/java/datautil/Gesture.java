/*
 * Turns received frames into gesture events. ParseGesture checks that the XOR of bytes from index
 * 2 to the second-to-last equals the last byte. It then maps data[4] values 0x03, 0x04 and 0x05 to
 * 1, 2 and 3 and sends the result through SendMCUData. Other codes and bad checksums send nothing.
 */
package datautil;

import android.content.Context;
import android.util.Log;

import util.D_Log;

public class Gesture {

	private static final String Tag = "Gesture";
	private static boolean DEBUG = false;
	private SendMCUData sendMCUData;

	public Gesture(Context context){
		sendMCUData = new SendMCUData(context);
		if(DEBUG){
			D_Log.i("init Gesture");
		}
	}
	
	public void ParseGesture(byte[] data){		
		int nCRC = 0;
		// An empty array throws here, and reading data[4] later needs at least five bytes.
		int nCheckCode = data[data.length-1];//收到的校验码
		int nLen = data.length;
		for (int i = 2; i < nLen - 1; i++) {
            nCRC ^= data[i];
		}
		if(nCRC != nCheckCode){
			Log.e(Tag, "data checksum error");
			return;
		}
		byte nCode = data[4];
		if(nCode == 0x03){
			
			sendMCUData.SendGesture(DataConstant.DSA_GESTURE_RECOGNITION, 1);
			if(DEBUG){
				Log.i(Tag, "手势向左");
			}
		}else if(nCode == 0x04){
			
			sendMCUData.SendGesture(DataConstant.DSA_GESTURE_RECOGNITION, 2);
			if(DEBUG){
				Log.i(Tag, "手势向右");
			}
		}else if(nCode == 0x05){
			
			sendMCUData.SendGesture(DataConstant.DSA_GESTURE_RECOGNITION, 3);
			if(DEBUG){
				Log.i(Tag, "手势静止");
			}
		}
	}
}
