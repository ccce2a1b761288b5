/*
 * Holds the program's shared constants: action and key strings, package and activity names of
 * other apps, byte codes for framed serial messages, integer message codes, timing values and
 * server addresses. Every field is final except QUERY_TRAFFIC_INTERVAL, which any code can
 * reassign while running.
 */
package datautil;

public class DataConstant {

	/**
	 * The strings in this block work only by exact text, so a sender and a receiver match only
	 * when both use the same value. Changing a value cuts off any code that still matches the old
	 * text.
	 */
	public static final String TPMS_DATA_TO_APP = "TPMS_DATA_TO_APP";
	public static final String DSA_RADAR_SPEAK_START = "dsa.action.radar.speak.start";
	public static final String DSA_RADAR_SPEAK_STOP = "dsa.action.radar.speak.stop";
	
	/**
	 * Differs from DSA_RADAR_SPEAK_STOP only by the .mute suffix, so the two are separate actions.
	 */
	public static final String RADAR_SPEAK_STOP = "dsa.action.radar.speak.stop.mute";
	/**
	 * Exact package names of other apps; any change to the text means it no longer names that app.
	 */
	public static final String BAIDUMAP_PACKAGE_NAME = "com.baidu.BaiduMap";
	public static final String AUTONAVI_MINNIMAP_PACKAGE_NAME = "com.autonavi.minimap";
	public static final String WEIYU_DSA_PUSH_PACKAGE_NAME = "com.ganha.dsaplusservice";
	public static final String MAPBAR_PACKAGE_NAME = "com.mapbar.android.carnavi";
	public static final String MXNAVI_PACKAGE_NAME = "com.mxnavi.mxnavi";
	public static final String MAPBAR_TTS_START = "audiomanager.intent.action.MAP_TTS_START";
	public static final String MAPBAR_TTS_STOP = "audiomanager.intent.action.MAP_TTS_STOP";
	public static final String MAPBAR_ACTIVITY_NAME = "com.mapbar.android.carnavi.activity.LoadingActivity";
	public static final String AIOS_DSA_STATUS = "dsa.action.dsa.status.to.speech";
	public static final String DSA_GET_AIR_MESSAGE = "dsa.android.action.GET_AIR";
	
	public static final String AIOS_CLOSE_RADAR = "dsa.action.speech.to.close.radar";
	public static final String AIOS_OPEN_RADAR = "dsa.action.speech.to.open.radar";
	public static final String RADAR_WORK_ERROR = "dsa.action.radar.work.error";
	public static final String RADAR_IS_WORK = "dsa.action.radar.is.work";
	
	public static final String ACTION_GET_DRIVER_INFO = "com.action.dsa.get.driver_info";
	public static final String ACTION_SEND_DRIVER_INFO = "com.action.dsa.send.driver_info";
	
	public static final String DEVICE_SHUT_DOWN = "com.wb.shutdown";
	public static final String ACC_OFF_801 = "com.android.action_acc_off";
	public static final String ACC_ON_801 = "com.android.action_acc_on";
	
	public static final String MXNAVI_TURNING_INFO = "com.mxnavi.mxnavi.TO_CTRL_TURNING_INFO";
	public static final String MXNAVI_MUTIPATH_REMIND = "com.mxnavi.mxnavi.TO_CTRL_MULTIPATH_REMIND";
	public static final String MXNAVI_RUN_BACKGROUND = "com.mxnavi.mxnavi.TO_NAVI_RUN_BACKGROUND";
	public static final String MXNAVI_EEYE_INFO = "com.mxnavi.mxnavi.TO_CTRL_EEYE_INFO";
	public static final String MXNAVI_GPS_INFO = "com.mxnavi.mxnavi.TO_CTRL_GPS_INFO";
	
	/**
	 * Fits in a byte without a cast because it is below 0x80.
	 */
	public static final byte ACC_SHUTDOWN_DEVICE = 0x56;//手机检测到车钥匙关闭，关闭手机
	public static final String DRAWER_TXT_KEY = "drawer_txt";
	public static final String DRAWER_IMAGE_KEY = "drawer_image";
	public static final String MIN_MAIN_SHOW = "com.action.MIN_MAIN_SHOW";
	public static final String MIN_MAIN_HIDE = "com.action.MIN_MAIN_HIDE";
	public static final String MOVE_TASK_TO_BACK = "com.action.dsa.move.task.to.back";
	public static final String HTTP_POST_PIC = "com.action.http.post.picture";
	public static final String HTTP_POST_PIC_STATUS = "com.action.dsa.img_upload_status";
	public static final String RADAR_DI = "di";
	public static final String RADAR_FIND = "发现雷达信号";
	public static final String DSA_GET_TPMS_MESSAGE = "com.android.action.TPMS_CONNECT_ASK";//请求TPMS连接
	public static final String DSA_GESTURE_RECOGNITION = "dsa.android.action.GESTURE";
	public static final String DSA_VIEW_WARN = "android.dsa.view.send.warn";
	public static final String DSA_VIEW_SPEED_ANGLE = "android.dsa.view.send.speedAngle";
	public static final String DSA_VIEW_SHOW_AREA_DETAILS = "android.dsa.view.send.area.show";
	public static final String DSA_VIEW_HIDE_AREA_DETAILS = "android.dsa.view.send.area.hide";
	public static final String DSA_AIR_MESSAGE = "dsa.android.action.AIR";
	
	public static final String AIOS_TO_DSA_EXIT = "com.action.aios.to.dsa.exit";
	public static final String AIOS_TO_DSA_MUTE = "com.action.aios.to.dsa.mute";
	public static final String AIOS_TO_DSA_UNMUTE = "com.action.aios.to.dsa.unmute";
	public static final String AIOS_TO_DSA_MUTE_AUTO = "com.action.aios.to.dsa.mute.auto";
	public static final String DSA_REQUEST_SPEAK = "dsa.action.speak.start";
	public static final String DSA_END_SPEAK = "dsa.action.speak.end";
	public static final String SEND_QUERY_INFO = "dsa.com.action.Send_Query";
	public static final String UPDATE_MODCAM_BUTTON = "action.update.mod_cam_button";
	
	public static final String GPS = "gps";
	public static final String RADAR = "Radar";
	public static final String EEYE = "EEYE";
	public static final String TURNING = "turning";
	public static final String AIR = "AIR";
	
	public static final String MXNAVI_EEYE_SWITCH = "com.mxnavi.mxnavi.TO_NAVI_EEYE_SWITCH";
	public static final String MXNAVI_CMD_KEY = "com.mxnavi.mxnavi.CMD_NAVI_HardKey";
	public static final String MXNAVI_CTRL_EEYE_SWITCH = "com.mxnavi.mxnavi.TO_CTRL_EEYE_SWITCH";
	public static final String MAPBAR_TURNING_INFO = "com.mapbar.android.carnavi.TO_CTRL_TURNING_INFO";
	public static final String MAPBAR_EEYE_SWITCH = "com.mapbar.android.carnavi.TO_NAVI_EEYE_SWITCH";
	public static final String MAPBAR_RUN_BACKGROUND = "com.mapbar.android.carnavi.TO_NAVI_RUN_BACKGROUND";
	public static final String MAPBAR_CTRL_EEYE_SWITCH = "com.mapbar.android.carnavi.TO_CTRL_EEYE_SWITCH";

	public static final String DELAY_OPEN_RADAR = "dsa.intent.action.delay.open.radar";
	
	/**
	 * RADAR_OPEN and RADAR_CLOSE differ by one, 0x55 against 0x54, so one wrong bit swaps their
	 * meaning.
	 */
	public static final byte RADAR_OPEN = 0x55;//开启电子眼
	public static final byte RADAR_CLOSE = 0x54;//关闭电子眼
	
	public static final byte BYTE_BKLIGHTID = 0x13;//亮度调节
	public static final byte BYTE_EEYEID = 0x12;//电子眼信号
	public static final byte BYTE_TURNINGID = 0x11;
	public static final byte BYTE_GPSID = 0x10;
	public static final byte ASK_TPMS_CONNECT = 0x5E;//请求TPMS连接
	/**
	 * Byte values from 0x80 up need the (byte) cast and become negative: AIR_READ is -127 and
	 * AIR_CLOSE is -1. AirData.ParseAir compares data[4] with AIR_READ, and its closed check tests
	 * for -1, the same byte as AIR_CLOSE.
	 */
	public static final byte AIR_READ = (byte) 0x81;//获取空气传感器数据
	public static final byte AIR_FIXED = (byte) 0x85;//获取空气传感器固定数据
	public static final byte AIR_CLOSE = (byte) 0xFF;//关闭空气传感器
	
	/**
	 * Code byte that AirData.sendAirCtrl writes right after MX_HEAD; it is also the first byte
	 * covered by that frame's XOR.
	 */
	public static final byte BYTE_CTR_AIR = 0x14;//空气品质
	public static final byte BYTE_CTR_RADAR = 0x15;//雷达
	
	public static final int BYTE_FIXED_LENGTH = 5;
	/**
	 * Length byte that AirData.sendAirCtrl writes for its single control byte, and one of the
	 * three bytes XORed into its checksum.
	 */
	public static final int BYTE_LENGTH = 1;
	
	/**
	 * Integer codes fall into groups: 100 to 103, 300 to 311, and 400 and 401 for data
	 * initialization results. DELAY_OPEN_RADAR_PORT, 106, also sits in the 100s, so a new code
	 * should avoid every value already used.
	 */
	public static final int TPMS_DATA_SEND = 100;
	public static final int TPMS_ASK_CONNECT_WRITE = 101;
	public static final int TPMS_ASK_CONNECT_SEND = 102;
	public static final int Toast_Http_Result = 103;
	public static final int QUERY_TRAFFIC = 300;
	public static final int QUERY_WEATHER = 301;
	public static final int GET_TRAFFIC_INFO = 302;
	public static final int GET_WEATHER_INFO = 303;
	public static final int SEND_LOCATION_CLOUD = 304;
	public static final int TRACE_RESULT_MESSAGE = 305;
	public static final int GET_SIM_INFO = 306;
	public static final int START_CLOUD_UPDATE = 307;//上传驾驶统计数据到云端
	public static final int FIX_CAMERA_FILE = 308;//修复摄像头列表
	public static final int SAVE_DRIVE_INFO = 309;//记录驾驶统计信息 
	public static final int TRACE_POINT_RESULT = 310;//行程轨迹记录
	/**
	 * 311 is the last of the consecutive 300-range codes; a new code in this group would start at
	 * 312.
	 */
	public static final int GET_SIM_DEATILS_INFO = 311;//获取流量卡套餐信息

	public static final int DSA_DATA_INIT_FAIL = 400;
	public static final int DSA_DATA_INIT_SUCCESS = 401;
	
	/**
	 * Not final, so whatever value was last stored is what readers see. Its own note gives the
	 * unit as minutes.
	 */
	public static int QUERY_TRAFFIC_INTERVAL = 10;//交通信息查询时间间隔（分钟）
	public static final int SAVE_DRIVE_INFO_TIME = 15000;//记录驾驶统计信息时间
	public static final int DELAY_OPEN_RADAR_PORT = 106;

	/**
	 * Full download and version-file addresses; the paired camurl_1 and versionurl_1 below differ
	 * from camurl and versionurl only in the host name.
	 */
	public static final String DSAUrl = "http://www1.vendor.example/Public/Uploads/Android/DSA2014.apk";
	public static final String dsa_apk_version = "http://www1.vendor.example/Public/Uploads/Android/dsa2014_apk_version.txt";
	public static final String HTTP_TRACE_URL = "http://api.tracker.example";
	/**
	 * Kept apart from HTTP_TRACE_URL, whose text carries no port.
	 */
	public static final int HTTP_TRACE_PORT = 8008;

	//腾讯第三方服务（交通）
	public static final String trafficToken_url = "https://host:port/TEGateway/RequestToken.{xml|json}?";
	public static final String trafficInfo_url = "http://traffic-gateway.example/TEGateway/YOUR_GATEWAY_KEY/TrafficText.json?bizcode=YOUR_BIZ_CODE&";
	
	//第三方服务（流量卡）
	public static final String SiChuangsimNum_url = "http://sim.simcard.example/wwwroot/sim/ashx/IGetSim.ashx?usim=";
	/**
	 * The web service endpoint, namespace, method name and token text are kept as separate
	 * strings.
	 */
	public static final String HDSC_WEB_SERVER_URL = "http://apicenter.simcard.example/Service.asmx";
	public static final String HDSC_WEB_NAMESPACE = "http://tempuri.org/";
	public static final String HDSC_SIM_DETAILS_METHOD = "GetSimDetailsRequest";
	public static final String HDSC_SIM_DETAILS_TOKEN = "|hdsc|Details";
	
	/**
	 * Two-byte header that opens every frame AirData.sendAirCtrl writes. The checksum in AirData
	 * and Gesture starts after it, at index 2.
	 */
	public static final byte[] MX_HEAD = { (byte) 0xAA, (byte) 0xBB };
	
	public static final String camurl = "http://www.vendor.example/Public/Uploads/Android/cam.bin";
	public static final String versionurl = "http://www.vendor.example/Public/Uploads/Android/dsa_version.txt";
	public static final String PicUploadUrl = "http://api.tracker.example/picuploadbase64";
	//充值
	public static final String dsa_recharge_url =" http://www.shop.example/weixinpl/common_shop/jiushop/slb_mall/service_type_link.php?Dt=3&custid=56&type=13";
	
	public static final String camurl_1 = "http://www1.vendor.example/Public/Uploads/Android/cam.bin";
	public static final String versionurl_1 = "http://www1.vendor.example/Public/Uploads/Android/dsa_version.txt";
	
	public static final String AIOS_PACKNAME = "com.aispeech.aios";
	public static final String AIOS_ADAPTER_PACKNAME = "com.aispeech.aios.adapter";
	
	public static final String AUDIO_INTERRUPT_START = "audiomanager.intent.action.INTERRUPT_START";
	public static final String AUDIO_INTERRUPT_STOP = "audiomanager.intent.action.INTERRUPT_STOP";
	public static final String AUDIO_AIOS_START = "audiomanager.intent.action.AIOS_START";
	public static final String AUDIO_AIOS_STOP = "audiomanager.intent.action.AIOS_STOP";
	public static final String AIOS_TO_SPEAK = "aios.intent.action.TO_SPEAK";
    /**
     * Two priority values, 3 and 2; the order only means something to the code that compares them.
     */
    public static final int AIOS_RADAR_PRIORITY = 3;
    public static final int AIOS_DSA_PRIORITY = 2;
	
	public static final String AUDIO_INSERT_START = "audiomanager.intent.action.INSERT_START";
	public static final String AUDIO_INSERT_STOP = "audiomanager.intent.action.INSERT_STOP";
	public static final String TTS_SPEAK_STOP = "dsa.action.tts.speak.stop";
	public static final String TTS_ON = "dsa.tts.on";
	public static final String TTS_OFF = "dsa.tts.off";
	
	/**
	 * Three action strings for updating, moving and restoring a point in the radar UI; each is
	 * matched by exact text.
	 */
	public static final String RADAR_UI_POINT_UPDATE = "radar.ui.point.update";
	public static final String RADAR_UI_POINT_TOP_RIGHT = "radar.ui.point.top.right";
	public static final String RADAR_UI_POINT_RESUME = "radar.ui.point.resume";
	
	/**
	 * The user-close and user-open actions sit beside the other radar actions but use different
	 * text, so they never match each other.
	 */
	public static final String RADAR_USER_CLOSE = "dsa.action.radar.user.close";
	public static final String RADAR_USER_OPEN = "dsa.action.radar.user.open";
	
}
