/*
 * Keeps one shared driving state: it turns each GGA/RMC fix pair into a stored position, speed and
 * heading, adds up per-trip and per-day distance and time, and passes the fix to the camera search
 * controller. ProcessGPSData is the entry point. It fills gps_state and, while ACC is on and at
 * least three satellites are used, calls calcDriveInfo, which adds the step distance and updates
 * averages through setTotalDayInfo. It then fires a GPSInfoEvent and, if every check passed, runs
 * SearchCamera. Day totals are written to SharedPreferences by saveDriveInfo and read back by
 * setOffData, and startNewCalInfo compares the saved "Date" to choose between a full reset and a
 * new trip within the same day.
 */
package DataControl;

import ConfigData.DSAConfig;

import android.content.Context;
import android.os.Environment;

import entry.dsa2014.EntryApp;

import util.Cal;
import util.D_Log;
import util.SPUtils;
import util.SpeakTTS;
import util.ToolUtil;

public class CSysCtrl {  
	private static final String Tag = "CSysCtrl";
	public boolean m_bGps_Mode;
	
	/**
	 * Previous heading and speed for the jump filter in ProcessGPSData; they are static, so they
	 * persist across instances and are updated on every fix, even rejected ones.
	 */
	private static int nLastAngle = 0;
	private static int nLastSpeed = 0;
	
	public boolean m_bContinuesPlay;
	protected int m_nStartIndex;
	public int m_nCurrPlayingIndex;
	public String m_strCurrMusicFolder; 
	public int m_wDriveInfoCount;
	public String m_strVersion;
	protected boolean m_area_camer;
	protected int m_lastAreaVoiceID;
	protected int m_LastFindFixedCamera;//记录上一个找到的相机
	protected boolean m_bIsNeedSend;
	
	public boolean m_bShowOverlay;
	public boolean m_bLrcShow;
	CAMER_DATA m_lastCameraData;//保存上次播放的测速相机信息
	protected SYS_DATA m_sysdata;
	public boolean m_bCheckfixCamer ;//是否检查测速区间及相机
	public long m_nSystemVol;
	public double m_nMP3VolRatio;//记录音量提升值,1.0为不提升
	public boolean m_bRoadNetMatching;//道路网匹配功能。true为开启，false为关闭
	public boolean m_bRFCheckFirst;//是否开机查询一次复合功能设置,在重启主界面时不检索当Flag为false的时，重新为RFState赋值
	protected long m_nElecEyeID;//记录前方摄像头编号，当前将要播报摄像头编号
	protected boolean m_bEndVoiceThread;
	protected boolean m_bClearAllSound;
	public int m_nGpsSpeedCompensation;
	protected int m_wYearLimite;
	protected int m_wMonthLimite;
	public long m_nSystemSpeedLimit;
	public long m_nMaxSpeedLimit;
	public boolean m_bTimeOver;
	public boolean m_bValidLicense;
	public int m_nLastPlayPosition;
	public int m_uiSlipCount;

	private Context context;//SharedPreferences
	/**
	 * Wall-clock millis of the last calcDriveInfo call; startNewCalInfo uses it as the trip exit
	 * time.
	 */
	private long preCalTime = 0;
	public long currentCalTime = 0;
	public long currentUTCTime = 0;
	/**
	 * GPS time of the previous fix; zero makes the next fix add no elapsed time.
	 */
	public long preUTCTime = 0;
	/**
	 * Previous position in degrees times 100000; both zero means the next fix only seeds the
	 * position and adds no distance.
	 */
	public long preLon = 0;
	public long preLat = 0;
	/**
	 * Seconds since the trip start, used as the divisor for the trip average speed.
	 */
	public double deltaTime = 0.0;
	public double mCurrentDistance = 0.0;	
	
	public CDataCtrlEx m_srchCtrl = new CDataCtrlEx();

	public CSysCtrl( Context mContext) {
		context = mContext;
		m_bContinuesPlay = true;
		m_nStartIndex = 1;
		m_nCurrPlayingIndex = 0; //播放列表指针
		m_wDriveInfoCount = 0; //驾驶信息指针
		m_bGps_Mode = true;
		m_area_camer= false;//初始化区间测速状态
		m_lastAreaVoiceID = 0;
		m_LastFindFixedCamera=0;
		m_bIsNeedSend = false;
		m_sysdata = new SYS_DATA();
		m_sysdata.config_state.wSilenceSpeed =20;
		m_sysdata.config_state.bFixedCamState = 7;
		m_sysdata.config_state.bRFState = 2;
		m_sysdata.config_state.bVoiceMode = 0;//初始化为为0
		m_sysdata.config_state.wCarTypeIndex = 0xFFFF;//初始化车型为0xFFFF
		
		m_bCheckfixCamer = true;
		//--------设置系统音量------
		m_nSystemVol = 0xFFFF;
		// The shift is done on a long, so both the upper and lower 16 bits become 0xFFFF, giving
		// 0xFFFFFFFF.
		m_nSystemVol = m_nSystemVol << 16 | m_nSystemVol;
		//-----设置MP3音量渐强------
		m_nMP3VolRatio = 1.0;
		m_bRoadNetMatching = false;//系统默认为关闭
		m_bRFCheckFirst = true;
		m_nElecEyeID = 0;
		
		// These assignments come after the earlier defaults, so RF state 3 and silence speed 40
		// are the values that hold.
		m_sysdata.config_state.bRFState = 3;
		m_sysdata.config_state.wSilenceSpeed =40;
		m_sysdata.config_state.bFixedCamState = 7;
		m_sysdata.config_state.bVoiceMode = 0;//初始化为为0
		m_sysdata.config_state.wCarTypeIndex = 0xFFFF;//初始化车型为0xFFFF
		
		m_sysdata.config_state.bSilence = 0;
		if(m_bCheckfixCamer)
		{
			SYS_DATA sys = GetSysData();
			if(sys.config_state.bFixedCamState == 0x00)
			{
			}
		}
		//==================循环任务是否退出标志==============
		m_bEndVoiceThread = false;
		//==================清除所有声音标志======================
		m_bClearAllSound = false;
		//==================GPS速度补偿========================
		m_nGpsSpeedCompensation = 0;
		//============试用期设置=====================
		m_wYearLimite = 99;
		m_wMonthLimite = 12;
		m_nSystemSpeedLimit = 0;
		m_nMaxSpeedLimit = 150;
		m_bTimeOver = false;
		m_bValidLicense = true;
		//=====================播放器相关=======================
		m_nLastPlayPosition = 0;
		//闪烁时所有声音快慢
		m_uiSlipCount = 20;
	}
	//设置唯一实例
	private static CSysCtrl  mCsysCtrl = null;
	
	/**
	 * Lazily creates the single instance; only the first caller's Context is kept, and later
	 * contexts are ignored.
	 */
	public static CSysCtrl getInstance(Context context)
	{
		if(mCsysCtrl == null)
		{
			mCsysCtrl = new CSysCtrl(context);
		}
		return mCsysCtrl;
	}
	
	/**
	 * Returns the live object, so changes made by callers alter the shared state directly.
	 */
	public SYS_DATA GetSysData()	{return m_sysdata;}

	public void ProcessGPSData1(GPS_GGA pGGA,GPS_RMC pRMC, int isCalcOilInfo) 
	{
	}
	
	//记录并计算行车状态信息
	public void calcDriveInfo(GPS_GGA pGGA, GPS_RMC pRMC) {
		// The first fix after a reset stamps both the trip start and the day start with GPS time.
		if(m_sysdata.drive_info.tmStart == 0) m_sysdata.drive_info.tmStart = pRMC.ltime;
		if(m_sysdata.drive_info.tmDayStart == 0) m_sysdata.drive_info.tmDayStart = pRMC.ltime;
		if(preUTCTime == 0)
		{
			preUTCTime = pRMC.ltime;
		}
		currentUTCTime = pRMC.ltime;
		// Truncates to 1e-5 degree integers, for example 113.123456 becomes 11312345.
		long lon = (long) (pRMC.dbLongitude * 100000);
		long lat = (long)(pRMC.dbLatitude * 100000);
		if(preCalTime != 0)
		{	
		}	
		preCalTime = System.currentTimeMillis();
		
		// Adds the GPS milliseconds since the previous fix. The clamp below keeps the total from
		// exceeding the span since tmDayStart, but only when that span is positive.
		m_sysdata.drive_info.tmTotalDrive += (currentUTCTime - preUTCTime);
		double fixDriveTime = (currentUTCTime - m_sysdata.drive_info.tmDayStart);
		if(m_sysdata.drive_info.tmTotalDrive > fixDriveTime && fixDriveTime > 0.0)
		{
			m_sysdata.drive_info.tmTotalDrive = fixDriveTime;
		}
		// On the first fix after a reset, only the position and time are seeded, so the first step
		// adds no distance.
		if(preLat == 0 && preLon == 0)
		{
			preLon = lon;
			preLat = lat;
			preUTCTime = currentUTCTime;
			return;
		}
			deltaTime = (currentUTCTime - m_sysdata.drive_info.tmStart)/1000.0;
			mCurrentDistance = Cal.doubleCalculateGeoDistance(preLon, preLat, lon, lat);
			
			m_sysdata.drive_info.lNowDistance += mCurrentDistance;
			// Distance times 1.03 over seconds, times 3.6. For example, 1000 over 100 s gives
			// 1000*1.03/100*3.6 = 37.08, stored as 37.
			m_sysdata.drive_info.wNowAverageSpeed = (int)(m_sysdata.drive_info.lNowDistance * 1.03 / deltaTime * 3.6);
			preLon = lon;
			preLat = lat;
			m_sysdata.drive_info.tmDrive = deltaTime;
			preUTCTime = currentUTCTime;

			// The same step distance is also added to the day totals, which are kept across trips.
			setTotalDayInfo(mCurrentDistance);
	}
	
	/**
	 * Clearing the previous GPS time means the gap while ACC was off is not added to tmTotalDrive.
	 */
	public void resetWhenACCOn() {
		preUTCTime = 0;
	}
	public void setTraceflag(int flag) {
		m_sysdata.drive_info.sectraceflag = flag;
	}
	public int getTraceflag() {
		return m_sysdata.drive_info.sectraceflag;
	}
	/**
	 * Example: a total of 5000 over 600500 ms divides by (int)600.5 = 600, giving
	 * 5000*1.03/600*3.6 = 30.9, stored as 30.
	 */
	public void setTotalDayInfo(double nowCurrentDis){
		m_sysdata.drive_info.lTotalDistance += nowCurrentDis;
		// Tenths of a second are dropped by the int cast. Below one second of total drive time
		// the divisor would be 0, so the average is left as it was.
		if(m_sysdata.drive_info.tmTotalDrive >= 1000)
			m_sysdata.drive_info.wAverageSpeed = (int)(m_sysdata.drive_info.lTotalDistance * 1.03 / ((int)(m_sysdata.drive_info.tmTotalDrive / 1000.0)) * 3.6);
	}

	/**
	 * Zeroes trip and day counters, sets wCount and sectraceflag to 1, and clears the previous
	 * position so the next fix only seeds it.
	 */
	public void resetNewCalInfo()
	{
		if(DSAConfig.bTestSaveFile) ToolUtil.SaveLog(Environment.getExternalStorageDirectory() + "/dsa/resetDriver.txt","system = " + ToolUtil.gpstimeString(System.currentTimeMillis()) + " gps = " + ToolUtil.gpstimeString(EntryApp.MainLTime) + " savedate = " + SPUtils.get(context, "Date", ""),true);
		m_sysdata.drive_info.tmStart = 0;
		m_sysdata.drive_info.tmExit = 0;
		m_sysdata.drive_info.status = 1;
		m_sysdata.drive_info.wCount = 1;
		m_sysdata.drive_info.lTotalDistance = 0;
		m_sysdata.drive_info.wAverageSpeed = 0;
		m_sysdata.drive_info.lNowDistance = 0;
		m_sysdata.drive_info.wNowAverageSpeed = 0;
		m_sysdata.drive_info.tmDrive = 0.0;
		m_sysdata.drive_info.tmExit = 0;
		m_sysdata.drive_info.tmStop = 0;
		m_sysdata.drive_info.tmTotalDrive = 0.0;
		m_sysdata.drive_info.tmDayStart = 0;
		m_sysdata.drive_info.sectraceflag = 1;
		preLon = 0L;
		preLat = 0L;

	}

	//新的一天则清除行车信息，否则开始新的一次行程
	public void startNewCalInfo()
	{
		// Uses the later of the system clock and the GPS time, so a system clock that lags GPS
		// time does not hide a change of day.
		if(checkIsNewDay(Math.max(System.currentTimeMillis(), EntryApp.MainLTime)))
		{
			resetNewCalInfo();
		}else{
			// Same day: the day totals are kept, the trip count goes up, trip distance and average
			// are cleared, and the position is cleared so the next fix reseeds it.
			m_sysdata.drive_info.sectraceflag = 1;
			m_sysdata.drive_info.wCount++;
			m_sysdata.drive_info.tmStart = 0;
			m_sysdata.drive_info.tmStop = 0;
			m_sysdata.drive_info.lNowDistance = 0;
			m_sysdata.drive_info.wNowAverageSpeed = 0;
			m_sysdata.drive_info.tmExit = preCalTime;
			m_sysdata.drive_info.tmStop = currentCalTime - preCalTime;
			m_sysdata.drive_info.tmDrive = m_sysdata.drive_info.tmExit - m_sysdata.drive_info.tmStart;
			preLat = 0L;
			preLon = 0L;
		}
	}

	/**
	 * Loads the saved day totals and returns false on any exception. With no saved tmTotalDrive,
	 * the default "" makes Double.parseDouble throw NumberFormatException after wCount,
	 * lTotalDistance and tmDayStart have already been overwritten.
	 */
	public boolean setOffData() {
		boolean ok = false;
		try {
			D_Log.i("lTotalDistance = " + SPUtils.get(context, "lTotalDistance", 0l) + " wCount = " + SPUtils.get(context, "wCount", 0) + " tmTotalDrive = " + SPUtils.get(context, "tmTotalDrive", "") + " tmDayStart = " + SPUtils.get(context, "tmDayStart", 0l));
			if(DSAConfig.bTestSaveFile) ToolUtil.SaveLog(Environment.getExternalStorageDirectory() + "/dsa/setData.txt","lTotalDistance = " + SPUtils.get(context, "lTotalDistance", 0l) + " wCount = " + SPUtils.get(context, "wCount", 0) + " tmTotalDrive = " + SPUtils.get(context, "tmTotalDrive", "") + " tmDayStart = " + SPUtils.get(context, "tmDayStart", 0l),true);
			// Unboxes the stored object as an Integer; a value stored as another type throws
			// ClassCastException and lands in the catch.
			m_sysdata.drive_info.wCount =  (int) SPUtils.get(context, "wCount", 0);
			m_sysdata.drive_info.lTotalDistance = Long.parseLong(SPUtils.get(context, "lTotalDistance", 0L).toString());
			m_sysdata.drive_info.tmDayStart = Long.parseLong(SPUtils.get(context, "tmDayStart", 0L).toString());
			m_sysdata.drive_info.tmTotalDrive = Double.parseDouble(SPUtils.get(context, "tmTotalDrive", "").toString());
			D_Log.i("after ----<> tmTotalDrive = " + m_sysdata.drive_info.tmTotalDrive);
			ok = true;
		}catch (Exception e)
		{
			if(DSAConfig.bTestSaveFile) ToolUtil.SaveLog(Environment.getExternalStorageDirectory() + "/dsa/setData.txt","Error" + e.toString(),true);
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Compares only the last two '-'-separated fields of the saved Date and of getFileName(time),
	 * logged as month and day. With no saved Date, "".split gives one element, index length-2 is
	 * -1, the exception is caught, and the result is false.
	 */
	public boolean checkIsNewDay(long time)
	{
		boolean isNewDay = false;
		try {
			Object date =SPUtils.get(context, "Date", "");
			String[] dates = ((String) date).split("-");
			String nowDate = ToolUtil.getFileName(time);
			String[] nowDates = nowDate.split("-");
			if(DSAConfig.bTestSaveFile) ToolUtil.SaveLog(Environment.getExternalStorageDirectory() +"/dsa/checkDay.txt","fileDate = " + date + " nowDate = " + nowDate,true);
			D_Log.i("----->date = " + date + " nowDate = " + nowDate);
			D_Log.i("dates = " + dates[dates.length - 2] +"M "  + dates[dates.length- 1]  + "D");
			D_Log.i("nowDates = " + nowDates[nowDates.length - 2] +"M "  + nowDates[nowDates.length- 1]  + "D");
			if(!dates[dates.length - 2].equals(nowDates[nowDates.length - 2]))
			{
				isNewDay = true;
			}
			if(!dates[dates.length - 1].equals(nowDates[nowDates.length - 1]))
			{
				isNewDay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNewDay;
	}

	public void saveDriveInfo() {
		long tDistance = m_sysdata.drive_info.lTotalDistance;
		int wCount = m_sysdata.drive_info.wCount;
		double tmtotalDrive = m_sysdata.drive_info.tmTotalDrive;
		long tmdayStart = m_sysdata.drive_info.tmDayStart;
		// The date stored with the totals comes from the later of the two clocks, matching the
		// time checkIsNewDay is given.
		String sDate = ToolUtil.getFileName(Math.max(System.currentTimeMillis(), EntryApp.MainLTime));
		if(DSAConfig.bTestSaveFile) ToolUtil.SaveLog(Environment.getExternalStorageDirectory() + "/dsa/driver_info.txt",m_sysdata.drive_info.toString() +" saveDate = "  + sDate +
				" system time = " + ToolUtil.getFileName(System.currentTimeMillis()) + " utc time = " + ToolUtil.getFileName(EntryApp.MainLTime) + " fileDate = " + SPUtils.get(context, "Date", "")
		 + " currentUTCTime = " + currentUTCTime,true);

		SPUtils.put(context, "lTotalDistance",  tDistance);
		SPUtils.put(context, "Date", sDate);
		SPUtils.put(context, "wCount", wCount);
		SPUtils.put(context, "tmTotalDrive", tmtotalDrive);
		SPUtils.put(context,"tmDayStart",tmdayStart);
		//判断读取和存入的数据是否一致，不一致的情况下，重复存储
		int daycount =  Integer.parseInt(SPUtils.get(context, "wCount",0).toString() );
		long lTotalDistance2 = Long.parseLong(SPUtils.get(context, "lTotalDistance", 0L).toString());
		double tmTotalDrive2 = Double.parseDouble(SPUtils.get(context, "tmTotalDrive", "").toString() );
		long tmDayStart2 = Long.parseLong(SPUtils.get(context,"tmDayStart",0l).toString());

		if (daycount != wCount || lTotalDistance2 != tDistance || tmTotalDrive2 != tmtotalDrive || tmDayStart2 != tmdayStart)
		{
			D_Log.i("write and read isn't the same");
			try {
				saveDriveInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		D_Log.i("saveDriveInfo()" + "system time = " + System.currentTimeMillis() + " UTC time = " + EntryApp.MainLTime + " tmTotalDrive = " + tmtotalDrive);
	}

	
	
	
	/**
	 *  接受gga和rmc，位置速度信息，计算行车信息，查找测速相机
	 * @param pGGA
	 * @param pRMC
	 * @param isCalcOilInfo
	 */
	public void ProcessGPSData(GPS_GGA pGGA,GPS_RMC pRMC, int isCalcOilInfo) 
	{
		boolean ok = true;
		// bGpsState first holds the position mode and is replaced by the satellite count when at
		// least three are used.
		m_sysdata.gps_state.bGpsState = pGGA.nPosMode;
		m_sysdata.gps_state.lLatitude = (long)(pRMC.dbLatitude * 100000);
		m_sysdata.gps_state.lLongitude = (long)(pRMC.dbLongitude * 100000);
		m_sysdata.gps_state.lAltitude = (long)pRMC.dbHeight;
		m_sysdata.gps_state.wSpeed = (int)pRMC.dbSpeed;
		
			// With fewer than three satellites, the speed is forced to 0 and drive info is not
			// updated.
			if(pGGA.nPosedSati < 3){
				m_sysdata.gps_state.wSpeed = 0;//置为0
			}else{
				m_sysdata.gps_state.bGpsState = pGGA.nPosedSati;
			}
			
			if (!SpeakTTS.isACCOff &&(pGGA.nPosedSati >= 3))//==卫星数不少于3时记录行车信息
			{
				calcDriveInfo(pGGA, pRMC);
			}
		

		// Compensation is stored only if the sum is positive; for example, raw 40 with
		// compensation 3 gives 43.
		int nSpeed = m_sysdata.gps_state.wSpeed;
		nSpeed += m_nGpsSpeedCompensation;
		if(nSpeed > 0) m_sysdata.gps_state.wSpeed = nSpeed;
		//若速度小于补偿值+5，直接归零
		if(m_sysdata.gps_state.wSpeed < (m_nGpsSpeedCompensation + 5) && m_nGpsSpeedCompensation < 12 && m_nGpsSpeedCompensation >= 0)
		{
			m_sysdata.gps_state.wSpeed = 0;
		}else{
			m_sysdata.gps_state.wAngle = (int)pRMC.dbDirction;
		}
		// These checks only block the camera search; the GPS event below is still fired.
		if(pGGA.nPosedSati < 3) ok = false;
		if(m_bTimeOver) ok = false;
		if(!m_bCheckfixCamer)
		{
			m_nSystemSpeedLimit = 0;
			m_sysdata.rtm_state.bFindFixedCamer = 0;
			ok = false;
		}
		if(m_sysdata.gps_state.wSpeed < 0 || m_sysdata.gps_state.wSpeed > 300)//速度越界不予处理
		{
			ok = false;
		}

		
		//================位置异常过滤======================
		boolean bCheckCamer = true;
		// Rejects a fix whose speed changes by more than 30, or whose heading changes by 26 to 334
		// degrees, from the previous fix. Because of the wraparound, 350 to 5 gives a difference
		// of 345 and is treated as small.
		if(Math.abs(m_sysdata.gps_state.wSpeed - nLastSpeed) > 30 )
		{
			bCheckCamer = false;
		}
		nLastSpeed = m_sysdata.gps_state.wSpeed;
		int nAngleDiff = Math.abs(m_sysdata.gps_state.wAngle - nLastAngle);
		nLastAngle = m_sysdata.gps_state.wAngle;
		if(nAngleDiff > 25 && nAngleDiff < 335)
		{
			bCheckCamer = false;
		}
		if(!bCheckCamer) ok = false;
		//=============================================================
		//================产生地位置速度事件，通知下个界面模块=========================
		GPSInfoEvent gps_info_event = new GPSInfoEvent();
		gps_info_event.setLtime(pRMC.ltime);
		gps_info_event.setAngle(m_sysdata.gps_state.wAngle);

		gps_info_event.setHeight(pRMC.dbHeight);
		gps_info_event.setLatitude(pRMC.dbLatitude);
		gps_info_event.setLongitude(pRMC.dbLongitude);
		gps_info_event.setSpeed(m_sysdata.gps_state.wSpeed);
		gps_info_event.setGpsState(pGGA.nPosedSati);
		m_srchCtrl.fireDSAEvent(gps_info_event);
		//=============================================================
		if(ok)//==================判断车载相机
		{
				try
				{
					// Passes the scaled coordinates, the heading cast to short and the live
					// drive_info; any exception is printed and swallowed, so one failed search
					// does not stop later fixes.
					m_srchCtrl.SearchCamera(m_sysdata.gps_state.lLatitude, m_sysdata.gps_state.lLongitude, pRMC.dbHeight, (short)m_sysdata.gps_state.wAngle, m_sysdata.gps_state.wSpeed, pRMC.gpsDate, pRMC.gpsTime, pRMC.ltime, m_sysdata.drive_info);
				} catch (Exception e) {

					e.printStackTrace();
				}
		}
	}
}
