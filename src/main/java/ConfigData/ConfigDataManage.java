/*
 * Keeps one shared set of user settings (five on/off flags and three indexes) in memory and stores
 * them as a small XML file. getInstance hands out the single instance, and init must supply the
 * Context before CreateXML or SaveXml, since both pass it to RadarCTR.JudgeRadarCTR.
 * xmlPullParseXML loads the file into the fields, first writing a default file if none exists.
 * SaveXml writes the fields back, each flag as "1" or "0" and each index as decimal text. Callers
 * change values through the setters and must call SaveXml for the change to reach the file.
 */
package ConfigData;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import datautil.RadarCTR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 参数配置文件设置类 设置保存参数设置内容至配置文件,或从配置文件读取参数内容
 */
public class ConfigDataManage {

	/**
	 * getMuteSpeed maps this default index 2 to a speed of 40.
	 */
	private int iMuteSpeedIdx = 2; // 静音模式速度选择, CreateXML 写入的默认值
	private int iFlowModeIdx = 0; // 模式选择
	/**
	 * CreateXML writes no CameraModeIdx element, so after a fresh default file this field keeps
	 * its current value until SaveXml first writes it.
	 */
	private int iCameraModeIdx = 0; // 摄像头模式

	private boolean bJayWalk = true; // 行人提示
	private boolean bSafeInfo = true;
	private boolean bFixSpeed = true;

	/**
	 * Returned by getisXMLParse. It becomes true after CreateXML finishes writing, and at the end
	 * of each xmlPullParseXML run that gets past opening the file.
	 */
	private boolean isXMLParse = false;
	private boolean bForeignCar = true;
	private boolean bNumberLimit = true;

	private Context mContext; // 上下文环境

	// 单例委托代理对象
	private static ConfigDataManage config = null;

	// 自定义用户配置参数文件,xml格式
	public static final String SETTING_FILE = "/data/data/entry.dsa2014/setting.xml";

	SharedPreferences settings = null; // 系统配置对象

	// 创建单例
	public static ConfigDataManage getInstance() {
		// Created on the first call; every later call returns the same object, so all callers read
		// and write one set of fields.
		if (config == null) {
			config = new ConfigDataManage();
		}
		return config;
	}

	// 初始化参数
	public void init(Context context) {
		// Kept for the RadarCTR.JudgeRadarCTR calls in CreateXML and SaveXml; until init runs,
		// those calls receive null.
		mContext = context;
	}

	// 创建/data/data/entry.dsa2014/setting.xml文件
	public void CreateXML() {
		File dirfile;
		// The parent directory is the path up to its last slash, and mkdirs creates any missing
		// levels of it.
		String fileNamePath = SETTING_FILE.substring(0, SETTING_FILE.lastIndexOf("/"));
		dirfile = new File(fileNamePath);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}

		File file = new File(SETTING_FILE);

		try {
			// Returns false without error when the file already exists; any failure is only
			// logged, and opening the stream below is still tried.
			file.createNewFile();
		} catch (IOException e) {
			Log.e("IOException", "exception in createNewFile() method");
		}
		// we have to bind the new file with a FileOutputStream
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(file);
		} catch (java.io.FileNotFoundException e) {
			Log.e("CreateXML", "can't create FileOutputStream");
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			// Writes the defaults: all five flags "1", MuteSpeedIdx 2 and FlowModeIdx 0, which
			// match the fields' initial values.
			serializer.startTag("", "DSASettingInfo");
			serializer.startTag("", "ForeignCar");
			serializer.text("1");
			serializer.endTag("", "ForeignCar");
			
			serializer.startTag("", "NumberLimit");
			serializer.text("1");
			serializer.endTag("", "NumberLimit");
			serializer.startTag("", "JayWalk");
			serializer.text("1");
			serializer.endTag("", "JayWalk");
			serializer.startTag("", "SafeInfo");
			serializer.text("1");
			serializer.endTag("", "SafeInfo");
			serializer.startTag("", "FixSpeed");
			serializer.text("1");
			serializer.endTag("", "FixSpeed");
			serializer.startTag("", "MuteSpeedIdx");
			serializer.text("2");// 默认
			serializer.endTag("", "MuteSpeedIdx");
			serializer.startTag("", "FlowModeIdx");
			serializer.text("0");
			serializer.endTag("", "FlowModeIdx");
			serializer.endTag("", "DSASettingInfo");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			// A new file holds the defaults that the fields start with.
			isXMLParse = true;
		} catch (Exception e) {
			Log.e("CreateXML", "error occurred while creating xml file");
		}

		// Runs whether or not the write succeeded, and is passed the constant 1 rather than
		// iFlowModeIdx.
		RadarCTR.JudgeRadarCTR(mContext, 1);
	}

	// 用XMLPULLPARSER.class解析XML文件
	public void xmlPullParseXML() {

		// Each known element updates its field. Unknown elements are skipped, and an absent
		// element leaves its field as it was.
		XmlPullParserFactory factory;
		// res only collects the parsed values for the log line at the end.
		String res = "本结果是通过XmlPullParse解析:/n";
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			File file = new File(SETTING_FILE);
			// On a first run the missing file is written with defaults by CreateXML, so the fields
			// are then loaded from those defaults.
			if (!file.exists()) {
				CreateXML();
				file = new File(SETTING_FILE);
			}
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
			} catch (java.io.FileNotFoundException e2) {
				e2.printStackTrace();
			}
			// If the file cannot be opened, the method returns here and isXMLParse is left
			// unchanged.
			if (input == null) {
				return;
			}
			xmlPullParser.setInput(input, "UTF-8");
			// 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。

			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					String nodeName = xmlPullParser.getName();
					switch (eventType) {
					// 文档开始事件,可以进行数据初始化处理
					case XmlPullParser.START_DOCUMENT:
						break;
					// 开始元素事件
					case XmlPullParser.START_TAG:
						if ("ForeignCar".equals(nodeName)) {
							// Only the exact text "1" reads as true; "true", "01" or " 1" all give
							// false.
							bForeignCar = xmlPullParser.nextText().equals("1");
							res += "bForeignCar = " + bForeignCar + "--";
						} else if ("NumberLimit".equals(nodeName)) {
							bNumberLimit = xmlPullParser.nextText().equals("1");
							res += "bNumberLimit" + bNumberLimit + "--";
						} else if ("JayWalk".equals(nodeName)) {
							bJayWalk = xmlPullParser.nextText().equals("1");
							res += "bJayWalk = " + bJayWalk + "--";
						} else if ("SafeInfo".equals(nodeName)) {
							bSafeInfo = xmlPullParser.nextText().equals("1");
							res += "bSafeInfo = " + bSafeInfo + "--";
						} else if ("FixSpeed".equals(nodeName)) {
							bFixSpeed = xmlPullParser.nextText().equals("1");
							res += "bFixSpeed = " + bFixSpeed + "--";
						} else if ("MuteSpeedIdx".equals(nodeName)) {
							// Integer.valueOf throws NumberFormatException on text such as "" or
							// "2a". Nothing here catches it, so it leaves the method before
							// isXMLParse is set.
							iMuteSpeedIdx = Integer.valueOf(xmlPullParser.nextText());
							res += "iMuteSpeedIdx = " + iMuteSpeedIdx + "--";
						} else if ("FlowModeIdx".equals(nodeName)) {
							iFlowModeIdx = Integer.valueOf(xmlPullParser.nextText());
							res += "iFlowModeIdx = " + iFlowModeIdx + "--";
						} else if ("CameraModeIdx".equals(nodeName)) {
							iCameraModeIdx = Integer.valueOf(xmlPullParser.nextText());
							res += "iCameraModeIdx = " + iCameraModeIdx + "--";
						}
						break;
					// 结束元素事件
					case XmlPullParser.END_TAG:
						break;
					}
					// 进入下一个元素并触发相应事件
					eventType = xmlPullParser.next();
				} catch (IOException e) {
					// A read error ends the loop, and the fields parsed before it keep their new
					// values.
					isXMLParse = false;
					e.printStackTrace();
					break;
				}
			}

		} catch (XmlPullParserException e) {
			// Catches both a failed parser setup and malformed XML; fields parsed before the error
			// keep their new values.
			isXMLParse = false;
			e.printStackTrace();
		}
		Log.i("xmlPullParseXML:", res);
		// Reached after either catch as well, so getisXMLParse returns true after any run that
		// gets this far.
		isXMLParse = true;
	}

	/*
	 * Use XmlSerializer() method, 保存DataConfig类信息 input:DataConfig类 output:/data/data/entry.dsa2014/setting.xml文件
	 */

	// 保存信息
	public void SaveXml() throws IllegalArgumentException, IllegalStateException, IOException {
		// Rewrites the whole file from the current fields. Unlike CreateXML, it also writes
		// CameraModeIdx. A missing file is first created with defaults, then overwritten below.
		File file = new File(SETTING_FILE);
		if (!file.exists()) {
			CreateXML();
			file = new File(SETTING_FILE);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the stream could not be opened, nothing is written and JudgeRadarCTR is not called.
		// Serializer and close errors propagate to the caller as declared.
		if (out != null) {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "DSASettingInfo");

			serializer.startTag("", "ForeignCar");
			String ForeignCar = "0";
			if (bForeignCar)
				ForeignCar = "1";
			serializer.text(ForeignCar);
			serializer.endTag("", "ForeignCar");
			
			serializer.startTag("", "NumberLimit");
			String NumberLimit = "0";
			if (bNumberLimit)
				NumberLimit = "1";
			serializer.text(NumberLimit);
			serializer.endTag("", "NumberLimit");
			
			serializer.startTag("", "JayWalk");
			String JayWalk = "0";
			if (bJayWalk)
				JayWalk = "1";
			serializer.text(JayWalk);
			serializer.endTag("", "JayWalk");

			serializer.startTag("", "SafeInfo");
			String SafeInfo = "0";
			if (bSafeInfo)
				SafeInfo = "1";
			serializer.text(SafeInfo);
			serializer.endTag("", "SafeInfo");

			serializer.startTag("", "FixSpeed");
			String FixSpeed = "0";
			if (bFixSpeed)
				FixSpeed = "1";
			serializer.text(FixSpeed);
			serializer.endTag("", "FixSpeed");

			serializer.startTag("", "MuteSpeedIdx");
			serializer.text("" + iMuteSpeedIdx);
			serializer.endTag("", "MuteSpeedIdx");
			
			serializer.startTag("", "FlowModeIdx");
			serializer.text("" + iFlowModeIdx);
			serializer.endTag("", "FlowModeIdx");
			
			serializer.startTag("", "CameraModeIdx");
			serializer.text("" + iCameraModeIdx);
			serializer.endTag("", "CameraModeIdx");

			serializer.endTag("", "DSASettingInfo");
			serializer.endDocument();
			out.flush();
			out.close();

			// Called only after the file is closed, and given the flow mode index that was just
			// saved.
			RadarCTR.JudgeRadarCTR(mContext, iFlowModeIdx);
		}
	}

	public boolean isbForeignCar() {
		return bForeignCar;
	}
	public boolean isbNumberLimit() {
		return bNumberLimit;
	}

	public boolean getisXMLParse() {
		return isXMLParse;
	}

	public boolean getJayWalk() {
		return bJayWalk;
	}

	public void setJayWalk(boolean bChecked) {
		bJayWalk = bChecked;
	}

	public boolean getSafeInfo() {
		return bSafeInfo;
	}

	public void setSafeInfo(boolean bChecked) {
		bSafeInfo = bChecked;
	}

	public boolean getFixSpeed() {
		return bFixSpeed;
	}
	public void setbNumberLimit(boolean bNumberLimit) {
		this.bNumberLimit = bNumberLimit;
	}
	
	public void setbForeignCar(boolean bForeignCar) {
		this.bForeignCar = bForeignCar;
	}

	public void setFixSpeed(boolean bChecked) {
		bFixSpeed = bChecked;
	}

	public int getMuteSpeedIdx() {
		return iMuteSpeedIdx;
	}

	public void setMuteSpeedIdx(int idx) {
		iMuteSpeedIdx = idx;
	}
	
	public int getFlowModeIdx(){
		return iFlowModeIdx;
	}
	
	public void setFlowModeIdx(int idx){
		iFlowModeIdx = idx;
	}
	public int getiCameraModeIdx() {
		return iCameraModeIdx;
	}

	public void setiCameraModeIdx(int iCameraModeIdx) {
		this.iCameraModeIdx = iCameraModeIdx;
	}
	/**
	 * Maps the index to a speed: 0→0, 1→30, 2→40, 3→50, 4→60, 5→80. Any other index, e.g. 7 or -1,
	 * falls through to default and gives 0, the same as index 0.
	 */
	public int getMuteSpeed() {
		int mMuteSpeed = 0;
		switch (iMuteSpeedIdx) {
		case 0: // 不静音
			mMuteSpeed = 0;
			break;
		case 1: // 30
			mMuteSpeed = 30;
			break;
		case 2: // 40
			mMuteSpeed = 40;
			break;
		case 3: // 50
			mMuteSpeed = 50;
			break;
		case 4: // 60
			mMuteSpeed = 60;
			break;
		case 5: // 80
			mMuteSpeed = 80;
			break;
		default:
			break;
		}

		return mMuteSpeed;
	}

}
