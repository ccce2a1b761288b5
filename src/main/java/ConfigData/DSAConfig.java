/*
 * Holds app-wide settings as static fields and persists some of them as one JSON object in a file
 * under external storage. StringToJson writes sixteen of the fields through ToolUtil.WriteFile,
 * and ParseJson reads the same keys back and reports whether the file existed. blargeview, the
 * position fields, isSLDevices, bShowReCharge and bDueTips0 are neither saved nor loaded here.
 * bMute_Voice is stored under the key "bMuteVoice", so both methods must keep that mapping.
 */
package ConfigData;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import util.D_Log;
import util.ToolUtil;

public class DSAConfig {

	/**
	 * ParseJson joins these two by plain concatenation, so filename must keep its leading slash.
	 */
	public static final String filePath = Environment.getExternalStorageDirectory() + "/dsa";
	public static final String filename = "/config.ini";

	public static final String Tag = "DSAConfig";

	// 取本对象上次（启动程序时）的状态
	public static boolean bAutoStart = true;

	/**
	 * These values stay in effect until ParseJson loads the saved ones.
	 */
	public static String zRadarPort = "ttyMT0";
	public static int mRadarBaudRate = 9600;

	public static boolean bMute_Voice = false;
	public static boolean blargeview = true;

	public static int mdeviceX = 0;
	public static int mdeviceY = 0;
	public static int mRoadLayoutX = 0;
	public static int mWarnImageX = 0;
	public static int mWarnImageY = 0;
	public static boolean bSaveGPSLog = false;
	public static boolean isSLDevices = false;
	public static boolean bTestSaveFile = false;
	public static boolean bShowReCharge = true;
	
	public static boolean bSpeakTraffic = false;
	public static boolean bSpeakDue = true;
	public static boolean bShowDue = true;
	public static boolean bDueTips20 = false;
	public static boolean bDueTips10 = false;
	public static boolean bDueTips5 = false;
	public static boolean bDueTips4 = false;
	public static boolean bDueTips3 = false;
	public static boolean bDueTips2 = false;
	public static boolean bDueTips1 = false;
	public static boolean bDueTips0 = false;
	
	

	/**
	 * If a put throws, the file is still written, holding only the keys added before the failure.
	 */
	public static void StringToJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("bAutoStart", bAutoStart);
			jsonObject.put("zRadarPort", zRadarPort);
			jsonObject.put("mRadarBaudRate", mRadarBaudRate);
			jsonObject.put("bMuteVoice", bMute_Voice);
			jsonObject.put("bSaveGPSLog", bSaveGPSLog);
			jsonObject.put("bTestSaveFile", bTestSaveFile);
			
			jsonObject.put("bSpeakTraffic", bSpeakTraffic);
			jsonObject.put("bSpeakDue", bSpeakDue);
			jsonObject.put("bShowDue", bShowDue);
			jsonObject.put("bDueTips20", bDueTips20);
			jsonObject.put("bDueTips10", bDueTips10);
			jsonObject.put("bDueTips5", bDueTips5);
			jsonObject.put("bDueTips4", bDueTips4);
			jsonObject.put("bDueTips3", bDueTips3);
			jsonObject.put("bDueTips2", bDueTips2);
			jsonObject.put("bDueTips1", bDueTips1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(Tag, "save " + jsonObject.toString());
		ToolUtil.WriteFile(filePath, jsonObject.toString(), filename);
	}

	/**
	 * Returns true whenever the file exists, even if reading or parsing then failed. It returns
	 * false only when there is no file.
	 */
	public static boolean ParseJson() {
		boolean bSuccess = false;
		File file = new File(filePath + filename);

		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				// The value from available() is used as the whole file size, and one read call
				// fills the buffer.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				String b = new String(buffer, "UTF-8");
				D_Log.i(b);
				in.close();

				// The getters read in order and throw on a missing or mistyped key. Fields read
				// before that point keep their new values and the rest keep their old ones; for
				// example, a file without bShowDue updates only the first eight fields.
				JSONObject jsonObject = new JSONObject(b);

				bAutoStart = jsonObject.getBoolean("bAutoStart");
				zRadarPort = jsonObject.getString("zRadarPort");
				mRadarBaudRate = jsonObject.getInt("mRadarBaudRate");
				bMute_Voice = jsonObject.getBoolean("bMuteVoice");
				bSaveGPSLog = jsonObject.getBoolean("bSaveGPSLog");
				bTestSaveFile = jsonObject.getBoolean("bTestSaveFile");
				bSpeakTraffic = jsonObject.getBoolean("bSpeakTraffic");
				bSpeakDue = jsonObject.getBoolean("bSpeakDue");
				bShowDue = jsonObject.getBoolean("bShowDue");
				bDueTips20 = jsonObject.getBoolean("bDueTips20");
				bDueTips10 = jsonObject.getBoolean("bDueTips10");
				bDueTips5 = jsonObject.getBoolean("bDueTips5");
				bDueTips4 = jsonObject.getBoolean("bDueTips4");
				bDueTips3 = jsonObject.getBoolean("bDueTips3");
				bDueTips2 = jsonObject.getBoolean("bDueTips2");
				bDueTips1 = jsonObject.getBoolean("bDueTips1");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set once the file exists, whatever happened in the try block above.
			bSuccess = true;
		
			Log.i(Tag, "bAutoStart = " + bAutoStart + " zRadarPort = " + zRadarPort + " mRadarBaudRate = " + mRadarBaudRate
					+ "  bMuteVocie = " + bMute_Voice + " bSaveGPSLog = " + bSaveGPSLog + " bTestSaveFile = "
					+ bTestSaveFile
					+ " bSpeakTraffic = " + bSpeakTraffic  + " bSpeakDue = " + bSpeakDue  + " bShowDue = "  + bShowDue  
					+ " bDueTips20 = " + bDueTips20 
					+ " bDueTips10 = " + bDueTips10 
					+ " bDueTips5 = " + bDueTips5 
					+ " bDueTips4 = " + bDueTips4 
					+ " bDueTips3 = " + bDueTips3 
					+ " bDueTips2 = " + bDueTips2 
					+ " bDueTips1 = " + bDueTips1 
					);
		}
		return bSuccess;
	}

}
