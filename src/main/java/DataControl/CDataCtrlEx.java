/*
 * Turns each GPS fix into camera and road-notice events for listeners. SearchCamera is the per-fix
 * entry point. It can buffer the fix, then notifyStart opens end-point notifiers for user-defined
 * start points near the fix, and notifyEnd follows those pending end points. Only while none are
 * pending does it query the DSACamera singleton, apply user overrides and run the speeding check.
 * The fix-to-fix state is mLastStartScopeMap, mEndNotifierMap, area_Camera, mspeedlimit and the
 * static tickwarn. InitFiles must run before SearchCamera, because it creates the user-defined
 * camera store that both paths read.
 */
package DataControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import datautil.DSAPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import loader.DSAPoint;
import loader.DSAPointType;

import util.Cal;
import util.D_Log;

/**
 * Every event leaves through fireDSAEvent, which is inherited from CommandSource because this
 * class does not declare it.
 */
public class CDataCtrlEx extends CommandSource {
	public static final String Tag = "CDataCtrlEx";

	/**
	 * Single-bit values, so several camera kinds can be combined in one mask with bitwise OR.
	 */
	public static final int CAMER_TYPE_SAFE = 0x0001;
	public static final int CAMER_TYPE_FIX = 0x0002;
	public static final int CAMER_TYPE_RED = 0x0004;

	/**
	 * Search range passed to the user-defined point lookup in notifyStart on every fix.
	 */
	public static final int SEARCH_CAMER_DISTANCE = 80;

	/**
	 * Upper bound used when trimming mBufferedGpsPos; the list can reach one more entry than this,
	 * because the trim runs before the add.
	 */
	private long mBufferSize;
	private List<GPSPos> mBufferedGpsPos;

	/**
	 * Each entry holds a voice code, a prefix and a message. Entries must stay in ascending code
	 * order, because GetVoiceDataFromID binary-searches this array. Codes have gaps, and 0x01 to
	 * 0x4D are camera kinds in groups of eleven (plain, then limits of 30 to 120). Codes 0x2D to
	 * 0x37 are the interval speed-measurement group, which the logic below singles out.
	 */
	public static final MSG_TYPE g_VoiceType[] = { new MSG_TYPE((char) 0x0001, "前", "有闯红灯照相"),

	new MSG_TYPE((char) 0x0002, "前", "有闯红灯照相限速30公里"), new MSG_TYPE((char) 0x0003, "前", "有闯红灯照相限速40公里"),
			new MSG_TYPE((char) 0x0004, "前", "有闯红灯照相限速50公里"), new MSG_TYPE((char) 0x0005, "前", "有闯红灯照相限速60公里"),
			new MSG_TYPE((char) 0x0006, "前", "有闯红灯照相限速70公里"), new MSG_TYPE((char) 0x0007, "前", "有闯红灯照相限速80公里"),
			new MSG_TYPE((char) 0x0008, "前", "有闯红灯照相限速90公里"), new MSG_TYPE((char) 0x0009, "前", "有闯红灯照相限速100公里"),
			new MSG_TYPE((char) 0x000A, "前", "有闯红灯照相限速110公里"), new MSG_TYPE((char) 0x000B, "前", "有闯红灯照相限速120公里"),

			new MSG_TYPE((char) 0x000C, "前", "有测速照相"), new MSG_TYPE((char) 0x000D, "前", "有测速照相限速30公里"),
			new MSG_TYPE((char) 0x000E, "前", "有测速照相限速40公里"), new MSG_TYPE((char) 0x000F, "前", "有测速照相限速50公里"),
			new MSG_TYPE((char) 0x0010, "前", "有测速照相限速60公里"), new MSG_TYPE((char) 0x0011, "前", "有测速照相限速70公里"),
			new MSG_TYPE((char) 0x0012, "前", "有测速照相限速80公里"), new MSG_TYPE((char) 0x0013, "前", "有测速照相限速90公里"),
			new MSG_TYPE((char) 0x0014, "前", "有测速照相限速100公里"), new MSG_TYPE((char) 0x0015, "前", "有测速照相限速110公里"),
			new MSG_TYPE((char) 0x0016, "前", "有测速照相限速120公里"),

			new MSG_TYPE((char) 0x0017, "前方", "为流动测速区"), new MSG_TYPE((char) 0x0018, "前方", "为流动测速区限速30公里"),
			new MSG_TYPE((char) 0x0019, "前方", "为流动测速区限速40公里"), new MSG_TYPE((char) 0x001A, "前方", "为流动测速区限速50公里"),
			new MSG_TYPE((char) 0x001B, "前方", "为流动测速区限速60公里"), new MSG_TYPE((char) 0x001C, "前方", "为流动测速区限速70公里"),
			new MSG_TYPE((char) 0x001D, "前方", "为流动测速区限速80公里"), new MSG_TYPE((char) 0x001E, "前方", "为流动测速区限速90公里"),
			new MSG_TYPE((char) 0x001F, "前方", "为流动测速区限速100公里"), new MSG_TYPE((char) 0x0020, "前方", "为流动测速区限速110公里"),
			new MSG_TYPE((char) 0x0021, "前方", "为流动测速区限速120公里"),

			new MSG_TYPE((char) 0x0022, "前", "有高架桥上测速"), new MSG_TYPE((char) 0x0023, "前", "有高架桥上测速照相限速30公里"),
			new MSG_TYPE((char) 0x0024, "前", "有高架桥上测速照相限速40公里"), new MSG_TYPE((char) 0x0025, "前", "有高架桥上测速照相限速50公里"),
			new MSG_TYPE((char) 0x0026, "前", "有高架桥上测速照相限速60公里"), new MSG_TYPE((char) 0x0027, "前", "有高架桥上测速照相限速70公里"),
			new MSG_TYPE((char) 0x0028, "前", "有高架桥上测速照相限速80公里"), new MSG_TYPE((char) 0x0029, "前", "有高架桥上测速照相限速90公里"),
			new MSG_TYPE((char) 0x002A, "前", "有高架桥上测速照相限速100公里"), new MSG_TYPE((char) 0x002B, "前", "有高架桥上测速照相限速110公里"),
			new MSG_TYPE((char) 0x002C, "前", "有高架桥上测速照相限速120公里"),

			new MSG_TYPE((char) 0x002D, "前方", "进入区间测速"), new MSG_TYPE((char) 0x002E, "前方", "进入区间测速路段限速30公里"),
			new MSG_TYPE((char) 0x002F, "前方", "进入区间测速路段限速40公里"), new MSG_TYPE((char) 0x0030, "前方", "进入区间测速路段限速50公里"),
			new MSG_TYPE((char) 0x0031, "前方", "进入区间测速路段限速60公里"), new MSG_TYPE((char) 0x0032, "前方", "进入区间测速路段限速70公里"),
			new MSG_TYPE((char) 0x0033, "前方", "进入区间测速路段限速80公里"), new MSG_TYPE((char) 0x0034, "前方", "进入区间测速路段限速90公里"),
			new MSG_TYPE((char) 0x0035, "前方", "进入区间测速路段限速100公里"), new MSG_TYPE((char) 0x0036, "前方", "进入区间测速路段限速110公里"),
			new MSG_TYPE((char) 0x0037, "前方", "进入区间测速路段限速120公里"),

			new MSG_TYPE((char) 0x0038, "前方", "右侧辅道为流动测速"), new MSG_TYPE((char) 0x0039, "前方", "右侧辅道为流动测速区限速30公里"),
			new MSG_TYPE((char) 0x003A, "前方", "右侧辅道为流动测速区限速40公里"), new MSG_TYPE((char) 0x003B, "前方", "右侧辅道为流动测速区限速50公里"),
			new MSG_TYPE((char) 0x003C, "前方", "右侧辅道为流动测速区限速60公里"), new MSG_TYPE((char) 0x003D, "前方", "右侧辅道为流动测速区限速70公里"),
			new MSG_TYPE((char) 0x003E, "前方", "右侧辅道为流动测速区限速80公里"), new MSG_TYPE((char) 0x003F, "前方", "右侧辅道为流动测速区限速90公里"),
			new MSG_TYPE((char) 0x0040, "前方", "右侧辅道为流动测速区限速100公里"), new MSG_TYPE((char) 0x0041, "前方", "右侧辅道为流动测速区限速110公里"),
			new MSG_TYPE((char) 0x0042, "前方", "右侧辅道为流动测速区限速120公里"),

			new MSG_TYPE((char) 0x0043, "前方", "右侧辅道有超速照相"), new MSG_TYPE((char) 0x0044, "前方", "右侧辅道有测速照相限速30公里"),
			new MSG_TYPE((char) 0x0045, "前方", "右侧辅道有测速照相限速40公里"), new MSG_TYPE((char) 0x0046, "前方", "右侧辅道有测速照相限速50公里"),
			new MSG_TYPE((char) 0x0047, "前方", "右侧辅道有测速照相限速60公里"), new MSG_TYPE((char) 0x0048, "前方", "右侧辅道有测速照相限速70公里"),
			new MSG_TYPE((char) 0x0049, "前方", "右侧辅道有测速照相限速80公里"), new MSG_TYPE((char) 0x004A, "前方", "右侧辅道有测速照相限速90公里"),
			new MSG_TYPE((char) 0x004B, "前方", "右侧辅道有测速照相限速100公里"), new MSG_TYPE((char) 0x004C, "前方", "右侧辅道有测速照相限速110公里"),
			new MSG_TYPE((char) 0x004D, "前方", "右侧辅道有测速照相限速120公里"),

			new MSG_TYPE((char) 0x0051, "前方", "有电子监控"), new MSG_TYPE((char) 0x0052, "前方", "为临时停车禁止路段"),
			new MSG_TYPE((char) 0x0053, "前方", "为禁止越线变换车道禁止路段"), new MSG_TYPE((char) 0x0054, "前方", "为单行道请勿逆向行驶"),
			new MSG_TYPE((char) 0x0055, "前方", "禁止左转弯"), new MSG_TYPE((char) 0x0056, "前方", "禁止右转弯"),
			new MSG_TYPE((char) 0x0057, "前方", "禁止调头"), new MSG_TYPE((char) 0x0058, "前方", "为禁行路段"),
			new MSG_TYPE((char) 0x0059, "前方", "为铁路道口"), new MSG_TYPE((char) 0x005A, "前方", "右侧有公交车道照相请勿越线行驶"),

			new MSG_TYPE((char) 0x005B, "前方", "为多雾路段"), new MSG_TYPE((char) 0x005C, "前方", "为落石路段"),
			new MSG_TYPE((char) 0x005D, "前方", "为事故多发路段请小心驾驶"), new MSG_TYPE((char) 0x005E, "前方", "为急下坡路段请减速慢行"),
			new MSG_TYPE((char) 0x005F, "前方", "为交流道"), new MSG_TYPE((char) 0x0060, "前方", "为系统交流道"), new MSG_TYPE((char) 0x0061, "前方", "为机场路段"),
			new MSG_TYPE((char) 0x0062, "前方", "为学校路段"), new MSG_TYPE((char) 0x0063, "前方", "为商场路段"), new MSG_TYPE((char) 0x0064, "前方", "为违规稽查路段"),
			new MSG_TYPE((char) 0x0065, "前方", "为违规酒测速路段"),

			new MSG_TYPE((char) 0x0066, "前方", "为省政府"), new MSG_TYPE((char) 0x0067, "前方", "为市政府"),
			new MSG_TYPE((char) 0x0068, "前方", "为县政府"), new MSG_TYPE((char) 0x0069, "前方", "为交警局请减速慢行"),

			new MSG_TYPE((char) 0x006A, "前方", "为火车站"), new MSG_TYPE((char) 0x006B, "前方", "有加油站"),
			new MSG_TYPE((char) 0x006C, "前方", "有收费站"), new MSG_TYPE((char) 0x006D, "前", "有休息站"),
			new MSG_TYPE((char) 0x006E, "前", "有隧道请开头灯"), new MSG_TYPE((char) 0x006F, "前", "有地下道请开头灯"),

			new MSG_TYPE((char) 0x0070, "前方", "为省交界处"), new MSG_TYPE((char) 0x0071, "前方", "为市交界处"),
			new MSG_TYPE((char) 0x0072, "前方", "为县交界处"), new MSG_TYPE((char) 0x0073, "前方", "为高速出口"),

			new MSG_TYPE((char) 0x0079, "前方", "为急转弯路段"), new MSG_TYPE((char) 0x007A, "前方", "有加气站"),
			new MSG_TYPE((char) 0x007B, "前方", "有汽车美容装饰中心"), new MSG_TYPE((char) 0x007C, "前方", "有汽车修理厂"),
			new MSG_TYPE((char) 0x007D, "前方", "有汽车站"), new MSG_TYPE((char) 0x007E, "前方", "为风景区"),

			new MSG_TYPE((char) 0x007F, "前方", "为山区路段请减速慢行"), new MSG_TYPE((char) 0x0080, "前方", "为冰雪路段请小心驾驶"),
			new MSG_TYPE((char) 0x0081, "前方", "有检查站请减速慢行"), new MSG_TYPE((char) 0x0082, "前方", "桥下有闯红灯照相"),
			new MSG_TYPE((char) 0x0083, "", "已离开区间测速路段"), new MSG_TYPE((char) 0x0084, "前方", "右侧辅道有闯红灯照相"),
			new MSG_TYPE((char) 0x0085, "前方", "为安驰升级服务站"), new MSG_TYPE((char) 0x0086, "前方", "为安驰区域服务中心"),
			new MSG_TYPE((char) 0x0087, "前方", "为外地车限行区域"), new MSG_TYPE((char) 0x0088, "前方", "为本市单双号限行区域"),

			new MSG_TYPE((char) 0x0097, "", "您已超速请小心驾驶"), new MSG_TYPE((char) 0x0098, "", "警示取消"),
			new MSG_TYPE((char) 0x0099, "", "您的数据授权即将过期请及时更新"), new MSG_TYPE((char) 0x009A, "", "您的数据授权已过期请及时更新"),

			new MSG_TYPE((char) 0x009B, "", "长时间驾驶非常危险"), new MSG_TYPE((char) 0x009C, "", "请休息一下再行驶"),

			new MSG_TYPE((char) 0x00A9, "", "请注意雷达探测工作异常"), new MSG_TYPE((char) 0x00AC, "", "侦测到雷达信号K频"),
			new MSG_TYPE((char) 0x00AD, "", "侦测到雷达信号X频"), new MSG_TYPE((char) 0x00AE, "", "侦测到雷达信号KA频"),
			new MSG_TYPE((char) 0x00AF, "", "侦测到雷达信号KU频"), new MSG_TYPE((char) 0x00B0, "", "侦测到雷达信号镭射"),

			new MSG_TYPE((char) 0x00B5, "", "现在时间凌晨0点整"), new MSG_TYPE((char) 0x00B6, "", "现在时间凌晨1点整"),
			new MSG_TYPE((char) 0x00B7, "", "现在时间凌晨两点整"), new MSG_TYPE((char) 0x00B8, "", "现在时间凌晨3点整"),
			new MSG_TYPE((char) 0x00B9, "", "现在时间凌晨4点整"), new MSG_TYPE((char) 0x00BA, "", "现在时间凌晨5点整"),
			new MSG_TYPE((char) 0x00BB, "", "现在时间早晨6点整"), new MSG_TYPE((char) 0x00BC, "", "现在时间早晨7点整"),
			new MSG_TYPE((char) 0x00BD, "", "现在时间上午8点整"), new MSG_TYPE((char) 0x00BE, "", "现在时间上午9点整"),
			new MSG_TYPE((char) 0x00BF, "", "现在时间上午十点整"), new MSG_TYPE((char) 0x00C0, "", "现在时间上午11点整"),
			new MSG_TYPE((char) 0x00C1, "", "现在时间中午12点整"), new MSG_TYPE((char) 0x00C2, "", "现在时间下午1点整"),
			new MSG_TYPE((char) 0x00C3, "", "现在时间下午两点整"), new MSG_TYPE((char) 0x00C4, "", "现在时间下午3点整"),
			new MSG_TYPE((char) 0x00C5, "", "现在时间下午4点整"), new MSG_TYPE((char) 0x00C6, "", "现在时间下午5点整"),
			new MSG_TYPE((char) 0x00C7, "", "现在时间下午6点整"), new MSG_TYPE((char) 0x00C8, "", "现在时间晚上7点整"),
			new MSG_TYPE((char) 0x00C9, "", "现在时间晚上8点整"), new MSG_TYPE((char) 0x00CA, "", "现在时间晚上9点整"),
			new MSG_TYPE((char) 0x00CB, "", "现在时间晚上十点整"), new MSG_TYPE((char) 0x00CC, "", "现在时间晚上11点整"),
			new MSG_TYPE((char) 0x00D0, "", "您已超速请小心驾驶"), new MSG_TYPE((char) 0x00D3, "", "安驰驾驶安全预警系统启动中"),
			new MSG_TYPE((char) 0x00D4, "", "系统正常祝您旅途平安"), new MSG_TYPE((char) 0x00DC, "", "dididi"),
			new MSG_TYPE((char) 0x00DE, "", "修订坐标"), new MSG_TYPE((char) 0x00DF, "", "自建坐标"),
			new MSG_TYPE((char) 0x00E0, "", "second"), new MSG_TYPE((char) 0x00E1, "", "pass"), new MSG_TYPE((char) 0x00E2, "", "di"),
			new MSG_TYPE((char) 0x00E3, "", "first"), new MSG_TYPE((char) 0x00E4, "", "数据自动更新成功"),
			new MSG_TYPE((char) 0x00E6, "", "雷达连接正常"), new MSG_TYPE((char) 0x00E7, "", "发现雷达信号") };

	/**
	 * Array length, used as the upper search bound.
	 */
	public static final int g_nVoiceTypeNum = g_VoiceType.length;

	// binary search in g_VoiceType, which is sorted by wMSGType
	private static MSG_TYPE GetVoiceDataFromID(char wID) {
		// Both bounds move onto the midpoint rather than past it, so the loop stops when the
		// midpoint equals either bound and the two bounds are then checked directly. For codes
		// {1,2,3} and a search for 3: min 0, max 2, mid 1 holds 2, which is smaller, so min
		// becomes 1. The new mid is 1, equal to min, so the loop exits and index 2 matches. An
		// absent code yields null.
		int nMin = 0;
		int nMax = g_nVoiceTypeNum - 1;
		int nIndex = ((nMin + nMax) >> 1);

		while ((nMin != nIndex) && (nMax != nIndex)) {
			if (g_VoiceType[nIndex].wMSGType == wID) {
				return g_VoiceType[nIndex];
			} else if (g_VoiceType[nIndex].wMSGType > wID) {
				nMax = nIndex;
			} else {
				nMin = nIndex;
			}
			nIndex = ((nMin + nMax) >> 1);
		}

		return (g_VoiceType[nMin].wMSGType == wID) ? g_VoiceType[nMin] : ((g_VoiceType[nMax].wMSGType == wID) ? g_VoiceType[nMax] : null);
	}

	/**
	 * Last speed limit taken from a camera with voice below 0x51. It persists across fixes until
	 * another such camera replaces it, so the speeding check keeps using it even on fixes with no
	 * event.
	 */
	private int mspeedlimit = 0;
	/**
	 * Static counter, so it is shared by all instances. It paces speeding warnings: a warning may
	 * fire only at 0 or at 60 and above, and entering a camera sets it to -3 as a hold-off.
	 */
	public static int tickwarn = 0;
	/**
	 * Set when a user override gives a camera an interval-section voice. That voice is then pushed
	 * onto later area-camera events until a camera with voice 0x0C to 0x4D is entered.
	 */
	private boolean userareaCamera = false;
	private int userareaCameraVoice = 0x00;
	/**
	 * Start notifier most recently announced by notifyDSA. notifyEnd clears it once no end points
	 * remain pending.
	 */
	private DSANotifier mCurrentDSDsaNotifier = null;
	/**
	 * End notifier of the interval section currently in progress. It is cleared when a 0x83 point
	 * is seen, after the ten-minute timeout, or when an ordinary camera end point is pending.
	 */
	private DSANotifier mCurrentAreaCamerNotifier = null;

	private CNewUserDefineCamera mCUserDefineCamer = null;

	/**
	 * Rebuilt on every notifyStart call with the start notifiers in range of that fix.
	 */
	private Map<Long, DSANotifier> mCurrentStartScopeMap = null;
	/**
	 * Interval-section state kept by this class, holding the active flag, the voice and the hour
	 * and minute it began. It is separate from the area camera object inside DSACamera.
	 */
	private AREA_CAMERA area_Camera = new AREA_CAMERA();

	/**
	 * Start notifiers from the previous fix, keyed by id index. A point that stays in range keeps
	 * the same notifier object, so whatever onStartNotify tracks carries over between fixes.
	 */
	private Map<Long, DSANotifier> mLastStartScopeMap = new HashMap<Long, DSANotifier>();
	/**
	 * Pending end points keyed by id index. While this map is non-empty, SearchCamera skips the
	 * system camera search and the speeding check.
	 */
	private Map<Long, DSANotifier> mEndNotifierMap = new HashMap<Long, DSANotifier>();
	/**
	 * Positions are appended to mBufferedGpsPos only while this is true.
	 */
	private boolean mLockBuffer;

	public CNewUserDefineCamera getmCUserDefineCamer() {
		return mCUserDefineCamer;
	}

	/**
	 * Starts with no current notifier, a buffer cap of 1000 and buffering off.
	 */
	public CDataCtrlEx() {
		setCurrentDSDsaNotifier(null);
		setBufferSize(1000);
		mLockBuffer = false;
		setBufferedGpsPos(new ArrayList<GPSPos>());
	}

	/**
	 * Builds the user-defined camera store and initialises the DSACamera singleton on the same
	 * directory, returning the singleton's status code.
	 */
	public int InitFiles(Context context, String data_base_dir) {

		mCUserDefineCamer = new CNewUserDefineCamera(data_base_dir);
		return DSACamera.getInstance().init(context, data_base_dir);
	}

	@SuppressLint("UseSparseArrays")
	public boolean CopyDefaultFile(Context context) {
		int bytesum = 0;
		int byteread = 0;
		boolean ok = false;

		String newfile = DSAPath.BASE_DSA_DAT_DIR;
		File file = new File(newfile);
		if (!file.exists()) {
			file.mkdirs();
		}

		AssetManager assetManager = context.getAssets();
		if (assetManager == null) {
			Log.e(Tag, "assetManager == null");
		} else {
			try {

				InputStream inputStream = assetManager.open("dat/cam.bin");
				OutputStream OutputStream1 = new FileOutputStream(newfile + "/cam.bin");
				byte[] buffer = new byte[1024];
				// InputStream.read returns -1 at end of stream; the > 0 test also stops the loop
				// on a zero-length read.
				while ((byteread = inputStream.read(buffer)) > 0) {
					bytesum += byteread;
					OutputStream1.write(buffer, 0, byteread);
				}

				inputStream.close();
				OutputStream1.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * Dropping mLastStartScopeMap makes the next fix create fresh start notifiers. area_Camera,
	 * mspeedlimit and the static tickwarn keep their values.
	 */
	public void Uninit() {
		mLastStartScopeMap.clear();
		setCurrentDSDsaNotifier(null);
		mEndNotifierMap.clear();
	}

	/**
	 * Call once per fix. Latitude and longitude are passed through unchanged, and height is
	 * truncated to a long before it is stored.
	 */
	public void SearchCamera(long lLatitude, long lLongitude, double height, short nAngle, long nSpeed, int gpsDate, int gpsTime, long ltime,
			DRIVE_INFO drive_info) {
		GPSPos gpsPos = new GPSPos();
		gpsPos.lLatitude = lLatitude;
		gpsPos.lLongitude = lLongitude;
		gpsPos.nAngle = nAngle;
		gpsPos.nSpeed = nSpeed;
		gpsPos.lAltidude = (long)height;
		if (mLockBuffer) {
			// Removing the oldest entry before adding keeps the list at most mBufferSize + 1 long.
			// With a cap of 1000, size 1001 drops to 1000 and then returns to 1001.
			if (mBufferedGpsPos.size() > mBufferSize) {
				mBufferedGpsPos.remove(0);
			}
			mBufferedGpsPos.add(gpsPos);
		}
		// Start runs before end, so an end point registered by a start notifier that fires on this
		// fix is checked by notifyEnd on the same fix.
		notifyStart(lLatitude, lLongitude, nAngle, nSpeed);
		notifyEnd(gpsPos);
		// While any end point is pending, the fix ends here, so neither the system camera query
		// nor the speeding check runs.
		if (!mEndNotifierMap.isEmpty()) {
			Log.e("DSA", "!!!!!mEndNotifierMap.isEmpty() = ");
			return;
		}

		MSG_TYPE event = DSACamera.getInstance().CameraSearch(lLatitude, lLongitude, height, nAngle, nSpeed, gpsDate, gpsTime, ltime, drive_info);

		// With no event, nothing is fired, but the speeding check below still runs against the
		// last stored limit.
		if (event == null) {
			Log.e("DSA", "event == null ");
			if (DSACamera.getInstance().getArea_Camera().isInAreaCamer) {
			}
		} else {
			if (event.mDsaNotifier != null) {
				// 搜索自定义摄像头
				DSAPoint datas_around_lat = new DSAPoint();
				datas_around_lat.another_lat = event.mDsaNotifier.lLatitude;
				datas_around_lat.another_lng = event.mDsaNotifier.lLongitude;
				datas_around_lat.bAngle = event.mDsaNotifier.bAngle;
				DSAPoint modcam = mCUserDefineCamer.SearchModCam(datas_around_lat);
				// A user override replaces the voice, message type and text. bMode becomes 1 for
				// camera codes 0x01 to 0x4D and 0 for any other code. An interval-section code is
				// remembered for later area-camera events.
				if (modcam != null) {
					int wVoiceCode = modcam.getVoice();
					event.mDsaNotifier.setVoice((short) wVoiceCode);
					MSG_TYPE pType = GetVoiceDataFromID((char) wVoiceCode);
					event.wMSGType = (char) wVoiceCode;
					event.szType = pType.szType;
					if (wVoiceCode >= 0x01 && wVoiceCode <= 0x4D) {
						event.mDsaNotifier.bMode = 0x01;
					} else {
						event.mDsaNotifier.bMode = 0x00;
					}
					if (wVoiceCode >= 0x2D && wVoiceCode <= 0x37) {
						userareaCamera = true;
						userareaCameraVoice = wVoiceCode;
					}
				}
				// 忽略系统摄像头
				if (mCUserDefineCamer.FilterSystemOneCamer(datas_around_lat)) {
					// A filtered system camera returns here, which also skips the speeding check.
					// The only exception is an interval camera that is already in its area and
					// carries an interval voice.
					if (!(event.mDsaNotifier.isInAreaCamer() && (event.mDsaNotifier.getVoice() >= 0x2D && event.mDsaNotifier.getVoice() <= 0x37))) {
						return;
					}
				}
				// 处理进入摄像头
				if (event.mDsaNotifier.getVoice() < 0x51) {
					mspeedlimit = (int) event.mDsaNotifier.getSpeedLimit();
				}
				// Entering a camera arms the hold-off. Normally it does so only when tickwarn is
				// idle at 0, but an interval-section camera always resets it to -3.
				if (event.event_id == DSAEventID.DSA_ENTER) {
					if (tickwarn == 0) {
						tickwarn = -3;
					}

					if (event.mDsaNotifier.getVoice() >= 0x2D && event.mDsaNotifier.getVoice() <= 0x37) {
						tickwarn = -3;
					}

					if (userareaCamera && (event.mDsaNotifier.getVoice() >= 0x0C && event.mDsaNotifier.getVoice() <= 0x4D)) {
						userareaCamera = false;
					}
				} else if (event.event_id != DSAEventID.DSA_PASS && event.event_id == DSAEventID.DSA_AREA_CAMER) {
					if (userareaCamera) {
						event.mDsaNotifier.setVoice((short) userareaCameraVoice);
					}
				}

				fireDSAEvent(event);
			}
		}

		/*超速报警*/
		if (mspeedlimit > 0) {
			int currentspeed = (int) nSpeed;
			// The tolerance is applied to a copy, so the stored limit stays as the camera gave it.
			int speedlimit = mspeedlimit;
			if (speedlimit > 200) {
				speedlimit = 120;
			}

			if (speedlimit <= 50) {
				speedlimit = (int) (speedlimit * 1.5);
			} else {

				if (speedlimit < 80 && speedlimit >= 60) {
					speedlimit = (int) (speedlimit * 1.2);
				} else if (speedlimit >= 80) {
					speedlimit = (int) (speedlimit * 1.1);
				}
			}

			// Speeds under 60 never warn, whatever the limit.
			if (currentspeed >= 60) {
				if (currentspeed >= speedlimit) {
					// The warning needs the camera's notifier, so none is given when the search
					// returned nothing while an older limit is still set.
					if (event != null && (tickwarn == 0 || tickwarn >= 60)) {
						WarningEvent warningEvent = new WarningEvent(event.mDsaNotifier, currentspeed);
						fireDSAEvent(warningEvent);
						tickwarn = 0;
					}
				}
			}

			// Counts fixes since the last warning, so after a warning it is 1 and needs 59 more
			// fixes to reach 60. A negative hold-off gets an extra step while under the limit: -3
			// reaches 0 in two fixes instead of three.
			tickwarn++;
			if (tickwarn < 0 && currentspeed < speedlimit) {
				tickwarn++;
			}
		}
	}

	/**
	 * Asks each pending end point how the fix relates to it. On a pass, an interval-section voice
	 * starts the area state (recording the clock hour and minute) and fires an area-start event;
	 * any other voice goes through notifyDSA. The entry is then removed through the iterator,
	 * which avoids a ConcurrentModificationException. Otherwise the code can fire a warning, and
	 * it fires a distance event whenever setCurrentEndDis reports a change worth announcing.
	 */
	private void notifyEnd(GPSPos gpsPos) {
		Iterator<Map.Entry<Long, DSANotifier>> iterator = mEndNotifierMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, DSANotifier> entry = iterator.next();
			DSANotifier endDsaNotifier = entry.getValue();
			NotifyEvent notifyEvent = endDsaNotifier.onEndNotify(gpsPos);
			if (notifyEvent == NotifyEvent.NOTIFY_PASS) {
				endDsaNotifier.setCurrentEndDis((long) (0));
				// 区间测速开始
				if (endDsaNotifier.getVoice() >= 0x2D && endDsaNotifier.getVoice() <= 0x37) {
					D_Log.i("NotifyEnd in 区间测速");
					area_Camera.isInAreaCamer = true;
					area_Camera.wAreaCamer = endDsaNotifier.getVoice();
					Date curDate = new Date(System.currentTimeMillis());
					area_Camera.nHour = curDate.getHours();
					area_Camera.nMiniute = curDate.getMinutes();
					mCurrentAreaCamerNotifier = endDsaNotifier;
					mCurrentAreaCamerNotifier.setInAreaCamer(true);
					notifyAreaCamer(mCurrentAreaCamerNotifier, true);
				} else {
					notifyDSA(endDsaNotifier, endDsaNotifier);
				}
				iterator.remove();
			} else {
				if (notifyEvent == NotifyEvent.NOTIFY_WARNING) {
					int current_speed = (int) gpsPos.nSpeed;
					if (endDsaNotifier.getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU) {

					}
					WarningEvent warningEvent = new WarningEvent(endDsaNotifier, current_speed);
					fireDSAEvent(warningEvent);
				}
				long end_dis = Cal.CalculateGeoDistance(gpsPos.lLongitude, gpsPos.lLatitude, endDsaNotifier.lLongitude,
						endDsaNotifier.lLatitude);
				if (endDsaNotifier.setCurrentEndDis(end_dis)) {
					DistanceEvent event = new DistanceEvent(endDsaNotifier);
					fireDSAEvent(event);
				}
			}
		}
		// Once no end points remain, the current start notifier is cleared.
		if (!hasDSANotify()) {
			setCurrentDSDsaNotifier(null);
		}
	}

	private boolean filterSomePoint(DSAPoint dsaPoint) {
		// Points whose start flag is not 1 are skipped, so only start points create notifiers.
		if (dsaPoint.getIsStart() != 1) {
			return true;
		}
		return false;
	}

	/**
	 * isStart is true when an interval section begins and false when it ends.
	 */
	private void notifyAreaCamer(DSANotifier dsaNotifier, boolean isStart) {
		D_Log.i("notifyAreaCamer in 区间测速");
		AreaCamerEvent event = new AreaCamerEvent(dsaNotifier, isStart);
		fireDSAEvent(event);
	}

	/**
	 * Loads user-defined points around the fix, creates or reuses a notifier for each start point,
	 * and on an enter result registers the matching end point. It also ends the interval state on
	 * a 0x83 point, after ten minutes, or when an ordinary camera end point is pending.
	 */
	private void notifyStart(long lLatitude, long lLongitude, short nAngle, long nSpeed) {

		try {
			DSAPoint[] datas_around_lat = mCUserDefineCamer.loadData(lLatitude, lLongitude, nAngle, SEARCH_CAMER_DISTANCE);

			// mLastStartScopeMap holds copied entries rather than this map, so clearing it here
			// does not empty the previous fix's snapshot.
			if (mCurrentStartScopeMap != null) {
				mCurrentStartScopeMap.clear();
			}
			mCurrentStartScopeMap = new HashMap<Long, DSANotifier>();

			if (null != datas_around_lat) {

				for (int i = 0; null != datas_around_lat && i < datas_around_lat.length; i++) {
					if (filterSomePoint(datas_around_lat[i])) {
						continue;
					}
					GPSPos gpsPos = new GPSPos();
					gpsPos.lLatitude = lLatitude;
					gpsPos.lLongitude = lLongitude;
					gpsPos.nAngle = nAngle;
					gpsPos.nSpeed = nSpeed;

					DSANotifier dsaNotifier = new DSANotifier(datas_around_lat[i], gpsPos);
					long current_id_index = dsaNotifier.getIdIndex();
					// A 0x83 point ("left interval section" in the table) resets the area state.
					// It fires a leave event only if a section was active, and it never becomes a
					// start notifier.
					if (dsaNotifier.getVoice() == 0x83) {
						// 平均测速结束
						area_Camera.isInAreaCamer = false;
						area_Camera.nHour = 0;
						area_Camera.nMiniute = 0;
						area_Camera.wAreaCamer = 0;
						if (mCurrentAreaCamerNotifier != null) {
							mCurrentAreaCamerNotifier.setVoice((short) 0x83);
							notifyAreaCamer(dsaNotifier, false);
							mCurrentAreaCamerNotifier = null;
						}
						continue;
					}
					System.out.println(i + "--" + datas_around_lat[i].lLatitude + "--j-" + datas_around_lat[i].lLongitude);

					// Reusing the previous notifier for the same id keeps its enter state, so a
					// point still in range is not announced again as new.
					if (mLastStartScopeMap.containsKey(current_id_index)) {
						DSANotifier existDsaNotifier = mLastStartScopeMap.get(current_id_index);
						mCurrentStartScopeMap.put(current_id_index, existDsaNotifier);
					} else {
						mCurrentStartScopeMap.put(current_id_index, dsaNotifier);
					}

					DSANotifier notify_entry = mCurrentStartScopeMap.get(current_id_index);
					if (null != notify_entry) {
						NotifyEvent notifyEvent = notify_entry.onStartNotify(gpsPos);
						if (notifyEvent == NotifyEvent.NOTIFY_ENTER) {
							// The end point is the start point with the coordinate pair swapped:
							// the start's another_lat/lng becomes the end's lLatitude/lLongitude,
							// and the start's own position is kept in another_lat/lng.
							DSAPoint endDsaPoint = new DSAPoint();
							endDsaPoint.another_lat = notify_entry.lLatitude;
							endDsaPoint.another_lng = notify_entry.lLongitude;
							endDsaPoint.bAngle = notify_entry.bAngle;
							endDsaPoint.bMode = notify_entry.bMode;
							endDsaPoint.bNoUse = notify_entry.bNoUse;
							endDsaPoint.lLatitude = notify_entry.another_lat;
							endDsaPoint.lLongitude = notify_entry.another_lng;
							endDsaPoint.setVoice(notify_entry.getVoice());
							endDsaPoint.setRecordIndex(notify_entry.getRecordIndex(), (short) 0);

							DSANotifier endDsaNotifier = new DSANotifier(endDsaPoint, gpsPos);
							// Seed the end distance from this fix so later changes can be measured
							// against it.
							endDsaNotifier.setCurrentEndDis(Cal.CalculateGeoDistance(lLongitude, lLatitude, endDsaNotifier.lLongitude,
									endDsaNotifier.lLatitude));
							// Keyed by the end notifier's id, so a start point that enters again
							// replaces its pending end point rather than adding a second one.
							mEndNotifierMap.put(endDsaNotifier.getIdIndex(), endDsaNotifier);
							notifyDSA(notify_entry, endDsaNotifier);
						}
					}
				}
			}
			// Snapshot for the next fix. Start points that left range are dropped, so their state
			// starts over if they reappear.
			mLastStartScopeMap.clear();
			mLastStartScopeMap.putAll(mCurrentStartScopeMap);
			if (area_Camera.isInAreaCamer) {
				Date curDate = new Date(System.currentTimeMillis());
				int nHour = curDate.getHours();
				int nMiniute = curDate.getMinutes();
				// 区间测速10分钟后无响应
				if (nHour * 60 + nMiniute - area_Camera.nHour * 60 - area_Camera.nMiniute > 10) {
					if (area_Camera.isInAreaCamer) {
						area_Camera.isInAreaCamer = false;
						area_Camera.nHour = 0;
						area_Camera.nMiniute = 0;
						area_Camera.wAreaCamer = 0;
						if (mCurrentAreaCamerNotifier != null) {
							mCurrentAreaCamerNotifier.setVoice((short) 0x83);
							notifyAreaCamer(mCurrentAreaCamerNotifier, false);
							mCurrentAreaCamerNotifier = null;
						}
					}
				}

				if (mEndNotifierMap.isEmpty()) {
					if (mCurrentAreaCamerNotifier != null) {
					}
				} else {
					// Any pending end point with a camera voice (1 to 0x4D) ends the interval
					// section. Unlike the other two exits, this one leaves the stored notifier's
					// voice unchanged.
					Iterator<Map.Entry<Long, DSANotifier>> iterator = mEndNotifierMap.entrySet().iterator();
					while (iterator.hasNext()) {
						DSANotifier LastStartDsaNotifier = iterator.next().getValue();
						// 普通摄像头则结束区间测速
						if (LastStartDsaNotifier.getVoice() > 0 && LastStartDsaNotifier.getVoice() <= 0x4D) {
							if (area_Camera.isInAreaCamer) {
								area_Camera.isInAreaCamer = false;
								area_Camera.nHour = 0;
								area_Camera.nMiniute = 0;
								area_Camera.wAreaCamer = 0;
								if (mCurrentAreaCamerNotifier != null) {
									notifyAreaCamer(mCurrentAreaCamerNotifier, false);
									mCurrentAreaCamerNotifier = null;
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed. If it is thrown before the snapshot step,
			// mLastStartScopeMap keeps the previous fix's notifiers.
			e.printStackTrace();
		}
	}

	/**
	 * A notifier whose start flag is not 1 produces a PassEvent with the "passed" text and reason
	 * 0. Otherwise it becomes the current notifier and produces an EnterEvent with the table text
	 * and its distance truncated to int. Both events carry the end notifier.
	 */
	private void notifyDSA(DSANotifier dsaNotifier, DSANotifier endDsaNotifier) {
		if (dsaNotifier.getIsStart() != 1) {
			PassEvent event = new PassEvent((char) dsaNotifier.getVoice(), "", "已通过");
			event.setmPassReason(0);
			event.mIndex = dsaNotifier.getRecordIndex();
			event.mDsaNotifier = endDsaNotifier;
			fireDSAEvent(event);
		} else {
			setCurrentDSDsaNotifier(dsaNotifier);

			char wVoiceCode = (char) dsaNotifier.getVoice();
			MSG_TYPE pType = GetVoiceDataFromID(wVoiceCode);
			int nDistance = (int) (dsaNotifier.getCurrentDis());
			EnterEvent event = new EnterEvent(wVoiceCode, "", pType.szType);
			event.setDistance(nDistance);
			event.mIndex = dsaNotifier.getRecordIndex();
			event.mDsaNotifier = endDsaNotifier;
			fireDSAEvent(event);

		}

	}

	public void JNInotifyDSA(DSANotifier dsaNotifier) {
	}

	/**
	 * 获取剩余的notifier
	 * 
	 * @return remain notifier map
	 */
	public Map<Long, DSANotifier> getRemainDSANotifierMap() {
		// Returns the live map itself, so changes made by a caller affect hasDSANotify and the
		// early return in SearchCamera.
		return mEndNotifierMap;
	}

	public boolean hasDSANotify() {
		return mEndNotifierMap.size() > 0;
	}

	public DSANotifier getCurrentDSDsaNotifier() {
		return mCurrentDSDsaNotifier;
	}

	public void setCurrentDSDsaNotifier(DSANotifier CurrentDSDsaNotifier) {
		mCurrentDSDsaNotifier = CurrentDSDsaNotifier;
	}

	/**
	 * Mode 0 gives the update version, 1 the base version and 2 the data version; any other mode
	 * gives an empty string.
	 */
	public String getDataVersion(int mode) {
		String version = "";
		if (mode == 0) {
			version = DSACamera.getInstance().getUpVersion();
		} else if (mode == 1) {
			version = DSACamera.getInstance().getBaseVersion();
		} else if (mode == 2) {
			version = DSACamera.getInstance().getDataVersion();
		}
		return version;

	}

	public boolean addPoint(GPSPos startGpsPos, GPSPos endGpsPos, short voicetype) {
		return false;
	}

	public boolean deletePoint(DSAPoint dsaPoint) {
		return false;
	}

	public boolean modifyPoint(DSAPoint oldDsaPoint, DSAPoint newDsaPoint) {
		return false;
	}

	public long getBufferSize() {
		return mBufferSize;
	}

	public void setBufferSize(long BufferSize) {
		this.mBufferSize = BufferSize;
	}

	public List<GPSPos> getBufferedGpsPos() {
		return mBufferedGpsPos;
	}

	public void setBufferedGpsPos(List<GPSPos> BufferedGpsPos) {
		this.mBufferedGpsPos = BufferedGpsPos;
	}

	/**
	 * Walks backwards from currentGpsPosIndex and returns the most recent buffered position at
	 * least dis away from that entry, or null if none is that far. The start index itself is at
	 * distance 0, so a dis of 0 or less returns it. An index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public GPSPos getLatestPos(int dis, int currentGpsPosIndex) {
		GPSPos gpsPos = null;

		GPSPos currentGpsPos = mBufferedGpsPos.get(currentGpsPosIndex);

		for (int i = currentGpsPosIndex; i >= 0; i--) {
			GPSPos pos = mBufferedGpsPos.get(i);
			long adis = Cal.CalculateGeoDistance(pos.lLongitude, pos.lLatitude, currentGpsPos.lLongitude, currentGpsPos.lLatitude);
			if (adis >= dis) {
				gpsPos = pos;
				break;
			}
		}
		return gpsPos;
	}

	/**
	 * Passing true turns buffering on in SearchCamera, and false stops further appends without
	 * clearing the list.
	 */
	public void lockPosBuffer(boolean lock) {
		mLockBuffer = lock;
	}

	/**
	 * This and the following methods pass straight through to the DSACamera singleton.
	 */
	public void StartCloudUpdate(String iccid, String sn) {
		DSACamera.getInstance().StartCloudUpdate(iccid, sn);
	}

	public void QueryTraffic() {
		DSACamera.getInstance().QueryTraffic();
	}

	public void QueryWeather() {
		DSACamera.getInstance().QueryWeather();
	}

	public String GetTrafficInfo() {
		return DSACamera.getInstance().GetTrafficInfo();
	}

	public String GetWeatherInfo() {
		return DSACamera.getInstance().GetWeatherInfo();
	}

	public void SendLocation() {
		DSACamera.getInstance().SendLocation();
	}

}
