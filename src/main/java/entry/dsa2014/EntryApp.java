/*
 * Acts as the Android Application object that connects the DSA camera-warning engine to GPS input,
 * the main activity, speech and audio playback, and several network services. Location fixes come
 * from the GPS provider, or from a file-driven simulation engine. They are turned into RMC and GGA
 * records and fed to CSysCtrl, whose search controller calls back OnDSAEvent. Each event is
 * wrapped in a Message and handled by MyHandler, which updates the UI, speaks or plays warnings,
 * and writes MCU records guarded by MapManager's one-shot send flags. The same handler runs
 * self-rescheduling loops for traffic, weather, location upload, SIM lookup and camera-data
 * checks. The handler, player and speech objects only exist after the activity calls onUICreate,
 * so events and timers depend on that call having happened.
 */
package entry.dsa2014;

import AudioPlayer.PlayerInstance;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import DataControl.AreaCamerEvent;
import DataControl.CSysCtrl;
import DataControl.Camera_Define;
import DataControl.DSACamera;
import DataControl.DSAEvent;
import DataControl.DSAEventID;
import DataControl.DSAListener;
import DataControl.DSANotifier;
import DataControl.DistanceEvent;
import DataControl.EnterEvent;
import DataControl.ErrorEvent;
import DataControl.GPSInfoEvent;
import DataControl.GPS_GGA;
import DataControl.GPS_RMC;
import DataControl.InfoEvent;
import DataControl.MSG_TYPE;
import DataControl.OnIntervalListener;
import DataControl.PassEvent;
import DataControl.WarningEvent;

import Printer.IPrinter;
import Printer.PrintLevel;

import GallaNex.MatchAudioPlayer;

import Simulation.FileEngine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.google.gson.Gson;
import com.ixdavio.dsacamera.SearchIntervalStatus;

import control.RxBus;

import datautil.DSAPath;
import datautil.DataConstant;
import datautil.MapManager;
import datautil.MxEEYE_Info;
import datautil.MxGps_Info;
import datautil.TraceInfo;

import synoMex.RadarInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import loader.DSAPoint;
import loader.DSAPointType;

import okhttp3.FormBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.Cal;
import util.ChangeUtil;
import util.CrashHandler;
import util.D_Log;
import util.HttpUtil;
import util.MapUtils;
import util.NetUtils;
import util.SDCardInfo;
import util.SDCardUtil;
import util.SPUtils;
import util.SpeakTTS;
import util.ToolUtil;
import util.okHttpUtils;

/**
 * Single application-wide hub. It is registered with the search controller as the listener for
 * every DSA event id in onLaunchActivity, and it keeps the shared GPS, warning and network state
 * that the activity, receivers and timers read.
 */
public class EntryApp extends Application implements DSAListener {
    private static final String TAG = "EntryApp";

    public static final boolean IS_PATCH = true;


    /**
     * Gates the extra Log output in onCreate and in the warning and pass branches; it has no
     * effect on behaviour.
     */
    private boolean DEBUG = false;

    public int i = 0;

    /**
     * GPS数据各属性键值
     */
    public static final String GPSINFO_ANGLE = "angle";
    public static final String GPSINFO_LAT = "lat";
    public static final String GPSINFO_LON = "lon";
    public static final String GPSINFO_HEIGHT = "height";
    public static final String GPSINFO_SPEED = "speed";
    public static final String GPSINFO_GPSSTATE = "gpsstate";

    /**
     * Message codes for MyHandler. handleMessage dispatches on message.what alone, so these values
     * must stay distinct from COPY_CAMERA_DATA, DSA_CHECK_SIMULATION and the DataConstant codes
     * sent to the same handler.
     */
    public static final int UI_FRESH_EVENT_GPSINFO = 1;
    public static final int UI_FRESH_EVENT_DATALOAD = 2;
    public static final int UI_FRESH_EVENT_DSAENTER = 3;
    public static final int UI_FRESH_EVENT_DSAINFO = 4;
    public static final int UI_FRESH_EVENT_DSAWARNING = 5;
    public static final int UI_FRESH_EVENT_DSAPASS = 6;
    public static final int UI_FRESH_EVENT_DISTANCE_CHANGE = 7;
    public static final int UI_FRESH_EVENT_DSA_AREA_CAMER = 8;
    public static final int UI_FRESH_EVENT_DSA_UPDATE = 9;
    public static final int UI_FRESH_EVENT_DSA_ERROR = 10;

    private RxBus _rxBus;

    private DSACamera _dsaCamera;

    public CSysCtrl mCSysCtrl;
    public MatchAudioPlayer mPlayer;
    /**
     * Static, and set only by checkSimulation from whether the GPS test file exists. When true,
     * InitDSA starts the file engine instead of the GPS provider, and location upload no longer
     * waits for satellites.
     */
    public static boolean mSimulation = false;


    public SpeakTTS mSpeakTTS = null;

    /**
     * Speed in km/h and heading copied from the last GPSINFO event. The speed is forced to 0 while
     * the GPS state is below 3.
     */
    public int iSpeed = 0;
    public int iAngle = 0;
    String sAngle = "正北";
    /**
     * iVoiceid is the warning id currently shown. latestVoiceID is the id last sent, which the
     * error branch compares against so it broadcasts only on a change.
     */
    public int iVoiceid = 0;
    public int latestVoiceID = 0;
    /**
     * Set by the first DSA_CHECK_SIMULATION message so that InitDSA runs once per process.
     */
    public boolean bInitDsaok = false;

    private WeiBuReceiver weiBuReceiver;
    public static String IMEI = null;
    public static String MACAddress = null;
    public static boolean isSendQuery = false;
    /**
     * Last known position, heading and fix time, shared statically. updateLocation and SetGPSInfo
     * write them; the traffic URL and the picture upload read them.
     */
    public static double MainLat = 0;
    public static double MainLon = 0;
    public static double MainAngle = 0;
    public static long MainLTime = 0;

    /**
     * Query counters and retry counters for the traffic and weather loops. get_weather counts
     * result polls and is reset to 0 on success or after five failed polls.
     */
    public int queryTrafficCount = 0;
    public int queryWeatherCount = 0;
    public int get_traffic = 0;
    public int get_weather = 0;
    public int countSpeakWeather = 0;
    /**
     * Concatenation of every traffic msg already spoken. A new msg is spoken only if this string
     * does not already contain it.
     */
    public String latestTraffic = "";
    public String latestWeather = "";
    public String latestCity = "";

    /**
     * ICCID starts as an empty string, not null, because the START_CLOUD_UPDATE branch calls
     * equals and length on it. getSIMID may still set it to whatever the TelephonyManager returns.
     */
    public String ICCID = "";
    public String SimNum = null;
    public String PhoneNum = null;
    public String IMSI = null;

    private Criteria criteria;
    private String provider;

    private LocationManager locationManager = null;

    /**
     * Created in onUICreate. Until then, OnDSAEvent, sendQuery and the timers that post to it have
     * no handler to use.
     */
    private MyHandler dataHandler = null;
    private Handler locationHandler = null;
    private Runnable locationRunable = null;
    private Handler loadDataHandler = null;
    private Runnable loadDataRunable = null;
    MainActivity mainActivity = null;

    //版本
    public static final String OS_VERSION = "V1.01.H30.PND.T01";

    /**
     * Number of satellites used in the last fix, as counted by statusListener. It is also read by
     * updateLocation and the location-upload gate.
     */
    public int mSatNum = 0;
    private boolean curFix = false;
    private boolean lastFix = false;
    private boolean bChangeTime = true;
    /**
     * isAreaCamShow records that an area-camera warning is on screen, so that the end-of-area
     * message is spoken once. isInAreaCam stops the start branch from re-showing the same area
     * camera on every event.
     */
    private boolean isAreaCamShow = false;
    private boolean isInAreaCam = false;

    private FileEngine mFileEngine = null;

    /**
     * mInAreaDsaNotifier holds the last interval-type enter notifier. mLatestDsaNotifier holds the
     * last enter notifier that was not inside an area camera.
     */
    public DSANotifier mInAreaDsaNotifier = null;
    public DSANotifier mLatestDsaNotifier = null;

    /**
     * Starts as an empty notifier so the area-camera branch always has an object. It is replaced
     * only by events whose voice id is non-zero.
     */
    public DSANotifier AreaNotifier = new DSANotifier();
    private boolean areamatch = false;
    /**
     * Flips to true on the first GPSINFO event, which is also when the location upload timer is
     * created.
     */
    private boolean firstGPS = false;
    /**
     * Latch that lets the interval progress speech fire once when the progress hits 0.5 or 0.75.
     * It is cleared on any other ratio.
     */
    private boolean bIntervalSpeak = false;

    private static final String DSA_DAT_INIT_SUCCESS = "entry.dsa.action.DSA_DAT_INIT_SUCCESS";
    static final String GPS_STATUS_CHANGED = "GPS_STATUS_CHANGED";


    private boolean sendTest = false;


    private int picturePostCount = 0;

    public static final int COPY_CAMERA_DATA = 100;
    public static final int DSA_CHECK_SIMULATION = 11;

    /**
     * Milliseconds, used both as the period of sendLocTask and as the retry delay in confirm.
     */
    private int traceInterval = 30 * 1000;

    private int netError = 0;

    public long dayCount = -2;

    /**
     * Traffic items gathered by GET_TRAFFIC_INFO. Items are only appended, so each successful poll
     * broadcasts every item received so far.
     */
    ArrayList<String> latestTrafficList = new ArrayList<>();

    public int simLimitDay = 0;
    public String simCardType = "";
    public String restDaysText = "";

    /**
     * Keeps the static SpeakTTS.isInCalling flag current. It is set while the phone rings and
     * cleared when the line goes idle; other states leave the flag unchanged.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    SpeakTTS.isInCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    SpeakTTS.isInCalling = false;
                    break;
            }
        }
    };

    /**
     * Forwards every non-null fix to updateLocation. The provider callbacks only log.
     */
    private LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            if(location!=null){
                updateLocation(location);
            }
        }
        public void onProviderDisabled(String provider)
        {
            Log.i(TAG, "onProviderDisabled");
        }
        public void onProviderEnabled(String provider)
        {
            Log.i(TAG, "onProviderEnabled");
        }
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.i(TAG, "onStatusChanged");
        }
    };

    /**
     * When DSAConfig.bSaveGPSLog is on, appends each raw NMEA sentence to a per-day text file. The
     * file sits in the DSA folder on the external SD card if it is mounted, otherwise on primary
     * external storage.
     */
    private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            if (DSAConfig.bSaveGPSLog){
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                // Calendar months are zero-based, so they are shifted to 1–12 for the file name.
                month++;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                String baseSDpath="";

                SDCardInfo sdinfo = (SDCardInfo) SDCardUtil.getSDCardInfo(EntryApp.this.getApplicationContext()).get("external");
                if (sdinfo.isMounted()){
                    baseSDpath = sdinfo.getMountPoint();
                } else {
                    baseSDpath = Environment.getExternalStorageDirectory() + "";
                }

                String logdir = baseSDpath + "/DSA/";
                File file = new File(logdir);
                if (!file.exists()){
                    file.mkdirs();
                }

                // The name is year-month-day.txt with unpadded numbers, so one file collects a
                // whole day of sentences.
                String logpath = logdir + year + "-" + month + "-" + day + ".txt";
                ToolUtil.SaveLog(logpath, nmea, false);
            }
        }
    };

    /**
     * On each satellite-status event, stores how many satellites are used in the fix and reports
     * to the player whether a fix exists. A fix needs at least three satellites.
     */
    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus status= locationManager.getGpsStatus(null); //取当前状态
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS){
                int maxSatellites = status.getMaxSatellites();
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                int count = 0;
                int isUsedInFix = 0;
                // Stops once more satellites than getMaxSatellites have been visited. Only those
                // counted toward the fix increase isUsedInFix.
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = it.next();
                    count++;
                    if (s.usedInFix()){
                        isUsedInFix ++;
                    }
                }
                mSatNum = isUsedInFix;
                if (isUsedInFix >= 3){
                    Location location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location!=null){
                        // With a fix, the last known location is pushed through updateLocation
                        // only when its speed is 0, alongside the fixes that locationListener
                        // delivers.
                        if (location.getSpeed() == 0){
                            updateLocation(location);
                        }
                    }
                    mPlayer.SendGpsStatus(true);
                }else {
                    mPlayer.SendGpsStatus(false);
                }
            }
        }
    };

    /**
     * Copies the bundled default camera data on its own thread, so the copy does not block the
     * handler that requested it.
     */
    private class DataCopyThread extends Thread{
        @Override
        public void run() {
            mCSysCtrl.m_srchCtrl.CopyDefaultFile(EntryApp.this.getApplicationContext());
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "EntryApp onCreate() --- <><>");
        // CSysCtrl is fetched before anything else because onLaunchActivity, near the end of this
        // method, registers this object with its search controller.
        this.mCSysCtrl = CSysCtrl.getInstance(getApplicationContext());

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        this._rxBus = RxBus.getInstance();
        this._dsaCamera = DSACamera.getInstance();

        ConfigDataManage.getInstance().init(getApplicationContext());

        // Registered for the GPS_STATUS_CHANGED action, but it takes no action on receipt.
        BroadcastReceiver mGPSStatusChangedBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(GPS_STATUS_CHANGED)) {

                }
            }
        };
        registerReceiver(mGPSStatusChangedBroadcastReceiver, new IntentFilter(
                GPS_STATUS_CHANGED));

        // 注册Sdcard状态变化的Intent接收器

        IntentFilter sdcardfilter = new IntentFilter();
        sdcardfilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount and unmount intents carry a file: data URI, and a filter without the "file"
        // scheme would not match them.
        sdcardfilter.addDataScheme("file");
        registerReceiver(sdcardReceiver, sdcardfilter);

        this.mainActivity = null;
        this.mSatNum = 0;
        if (DEBUG){
            Log.i(TAG,"onCreate()");
        }

        // Interval-section updates from DSACamera go to parseInterval through the lambda below.
        // These updates do not pass through OnDSAEvent.
        DSACamera.getInstance().setOnIntervalListener(onIntervalListener);
        this.onLaunchActivity();
        super.onCreate();
    }

    /**
     * Receives interval status from DSACamera and hands it to parseInterval; the second argument
     * is ignored.
     */
    public OnIntervalListener onIntervalListener = (searchIntervalStatus, test) ->
    {
        parseInterval(searchIntervalStatus);
    };



    @Override
    public void onTerminate() {
        Log.i(TAG, "onTerminate");
        super.onTerminate();
    }

    /**
     * Dumps one fix and the current satellite count at debug level through IPrinter.
     */
    private void printLocation(Location loc){
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"time:%d\r\n",loc.getTime());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"lat:%f\r\n",loc.getLatitude());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"lng:%f\r\n",loc.getLongitude());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"alt:%f\r\n",loc.getAltitude());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"angle:%f\r\n",loc.getBearing());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"speed:%f\r\n",loc.getSpeed());
        IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"satnum:%d\r\n",mSatNum);
    }

    /**
     * Starts the weather, traffic and cloud-location loops. Each branch in MyHandler then
     * reschedules itself, so this needs to be called only once. It requires dataHandler to exist.
     */
    public void sendQuery(){
        dataHandler.sendEmptyMessage(DataConstant.QUERY_WEATHER);
        dataHandler.sendEmptyMessage(DataConstant.QUERY_TRAFFIC);
        dataHandler.sendEmptyMessage(DataConstant.SEND_LOCATION_CLOUD);
        isSendQuery = true;
    }

    /**
     * Broadcasts the warning id for other views. It sends the first element of
     * MainActivity.getFixVoiceID for the current iVoiceid, so a reset to 0 is broadcast too.
     */
    public void sendViewWarn(){
        Intent intent = new Intent("android.dsa.view.send.warn");
        intent.putExtra("VoiceID",MainActivity.getFixVoiceID(iVoiceid)[0]);
        sendBroadcast(intent);
    }

    /**
     * Converts an Android Location into the RMC and GGA records that CSysCtrl expects, and mirrors
     * the position into the static Main* fields.
     */
    public void updateLocation(Location loc)
    {
        GPS_RMC m_stMwrmc = new GPS_RMC();
        m_stMwrmc.ltime = loc.getTime();
        // ToolUtil.gpstimeString yields "date,time"; both parts are parsed as integers into the
        // RMC record.
        String[] strings = ToolUtil.gpstimeString(m_stMwrmc.ltime).split(",");
        m_stMwrmc.gpsDate = Integer.parseInt(strings[0]);
        m_stMwrmc.gpsTime = Integer.parseInt(strings[1]);
        m_stMwrmc.dbDirction = loc.getBearing();
        m_stMwrmc.dbHeight = loc.getAltitude();
        // Location speed is in m/s and the record uses km/h. For example, 10 m/s becomes 36 km/h.
        m_stMwrmc.dbSpeed = loc.getSpeed() * 3.6;

        m_stMwrmc.dbLongitude = loc.getLongitude();
        m_stMwrmc.dbLatitude = loc.getLatitude();

        MainAngle = m_stMwrmc.dbDirction;
        MainLat = m_stMwrmc.dbLatitude;
        MainLon = m_stMwrmc.dbLongitude;
        MainLTime = m_stMwrmc.ltime;
        GPS_GGA m_stMwgga = new GPS_GGA();
        // Dilution values are left at zero; the satellite count is the only quality figure passed
        // on.
        m_stMwgga.fHDOP = (float) 0.0;
        m_stMwgga.fPDOP = (float) 0.0;
        m_stMwgga.fVDOP = (float) 0.0;
        m_stMwgga.nMode = 2;		//精度（1表示单点定位， 2表示差分）
        m_stMwgga.nPosedSati = mSatNum;
        // The satellite count is capped at 12. For example, 14 satellites used reports 12 in both
        // nPosedSati and nPosMode.
        if (m_stMwgga.nPosedSati >= 12) {
            m_stMwgga.nPosedSati = 12;
        }
        m_stMwgga.nPosMode = m_stMwgga.nPosedSati;
        mCSysCtrl.ProcessGPSData(m_stMwgga, m_stMwrmc, 0);
    }

    /**
     * Acknowledges a destination message to the server using the id after the last '|'. On failure
     * it retries through dataHandler until a request succeeds.
     */
    private void confirm(String responseInfo){
        D_Log.i("responseInfo = " + responseInfo);
        // Example: "x|1,2|77" gives id "77". A string without '|' gives the whole string.
        String id = responseInfo.substring(responseInfo.lastIndexOf("|") + 1,responseInfo.length());
        String url = "http://api.dsa.example/oversend?id=" + id;
        D_Log.i("confirm --> " + url);
        okHttpUtils.getString(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        D_Log.i("confirm onError --><><><><  ");
                        // Tried again after a trace interval, not at once.
                        dataHandler.postDelayed(() -> confirm(responseInfo), traceInterval);
                    }

                    @Override
                    public void onNext(String s) {
                        D_Log.i("confirm result --> " + s);
                    }
                });
    }

    /**
     * Maps a heading in degrees to one of eight compass labels. The four cardinal labels cover
     * ±5°: 3 and 357 both map to north, 90 to east, and 100 falls in the south-east band. Values
     * outside 0–360 return an empty string.
     */
    public String parseAngle(int angle){
        String string = "";
        if (angle >= 355 && angle <= 360){
            string = "正北";
        }else if (angle >= 0 && angle <= 5){
            string = "正北";
        }else if (angle > 5 && angle < 85){
            string = "东北";
        }else if (angle >= 85 && angle <= 95){
            string = "正东";
        }else if (angle > 95 && angle < 175){
            string = "东南";
        }else if (angle >= 175 && angle <= 185){
            string = "正南";
        }else if (angle > 185 && angle < 265){
            string = "西南";
        }else if (angle >= 265 && angle <= 275){
            string = "正西";
        }else if (angle > 275 && angle < 355){
            string = "西北";
        }
        D_Log.i("angle = " + angle + " " + string);
        return string;
    }


    /**
     * Asks MyHandler to reload camera data: the DSA_UPDATE branch clears initSuccess and reruns
     * the load runnable after 2 s.
     */
    public void sendMessageupdate()
    {
        Message mbackmess = new Message();

        mbackmess.what = UI_FRESH_EVENT_DSA_UPDATE;

        dataHandler.sendMessage(mbackmess);
    }

    /**
     * Runs on the search controller's thread. It only wraps each known event into a Message with
     * the matching UI code and object, so all handling happens on dataHandler's thread. Event ids
     * not listed here are dropped.
     */
    @Override
    public void OnDSAEvent(DSAEvent dsa_event)
    {
        MSG_TYPE msgtype = dsa_event.GetMsg();

        if (msgtype.event_id == DSAEventID.DSA_ENTER)
        {
            EnterEvent event = (EnterEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSAENTER;

            dataHandler.sendMessage(mbackmess);

        }
        else if (msgtype.event_id == DSAEventID.DSA_INFO)
        {
            InfoEvent event = (InfoEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSAINFO;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_WARNING)
        {
            WarningEvent event = (WarningEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSAWARNING;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_PASS)
        {
            PassEvent event = (PassEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSAPASS;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_GPSINFO)
        {
            GPSInfoEvent event = (GPSInfoEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_GPSINFO;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_DISTANCE_CHANGE)
        {
            DistanceEvent event = (DistanceEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DISTANCE_CHANGE;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_AREA_CAMER)
        {
            AreaCamerEvent event = (AreaCamerEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSA_AREA_CAMER;

            dataHandler.sendMessage(mbackmess);
        }
        else if (msgtype.event_id == DSAEventID.DSA_ERROR)
        {
            ErrorEvent event = (ErrorEvent)msgtype;

            Message mbackmess = new Message();
            mbackmess.obj = event;
            mbackmess.what = UI_FRESH_EVENT_DSA_ERROR;

            dataHandler.sendMessage(mbackmess);
        }
    }

    /**
     * Pushes one interval-speed status to the activity and to broadcasts. It also drives the
     * spoken interval prompts. Each value is sent through its own Rx chain that ends on the main
     * thread, because the status arrives from DSACamera's thread.
     */
    public void parseInterval(SearchIntervalStatus searchIntervalStatus){

        Observable.just(searchIntervalStatus.bAvgSpeed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bAvgSpeed ->{
                    // The activity is touched only while MainActivity.ismainactivity is true.
                    if (MainActivity.ismainactivity){
                        mainActivity.setAvgSpeedText(bAvgSpeed);
                    }

                });

        Observable.just(searchIntervalStatus.bSugSpeed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bSugSpeed ->{
                    if (MainActivity.ismainactivity){
                        mainActivity.setSugSpeedText(bSugSpeed);
                    }
                });

        Observable.just(searchIntervalStatus.wIntervalDistance)
                .map(wdis ->{
                    // Metres to kilometres, rounded half-up to one decimal. For example, 12360 m
                    // becomes 12.4.
                    return new BigDecimal(wdis / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disFloat -> {
                    if (MainActivity.ismainactivity){
                        mainActivity.setTotalDistance(disFloat);
                    }
                });

        Observable.just(searchIntervalStatus.wRestDistance)
                .map(wdis ->{
                    return new BigDecimal(wdis / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(restDis -> {
                    if (MainActivity.ismainactivity){
                        mainActivity.setRestDistance(restDis);
                    }
                });

        // A positive passed distance with at least 80 m still to go shows the area panel and
        // broadcasts all five interval figures.
        Observable.just(searchIntervalStatus.wPassDistance)
                .filter(wPassDistance -> {
                    return wPassDistance > 0;
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(interval -> {
                    if (searchIntervalStatus.wRestDistance >= 80){
                        if (mainActivity != null)
                            mainActivity.judgeShowArea(true);

                        Intent intent = new Intent("android.dsa.view.send.area.show");
                        intent.putExtra("passDistance", searchIntervalStatus.wPassDistance);
                        intent.putExtra("intervalDistance", searchIntervalStatus.wIntervalDistance);
                        intent.putExtra("restDistance", searchIntervalStatus.wRestDistance);
                        intent.putExtra("avgSpeed", searchIntervalStatus.bAvgSpeed);
                        intent.putExtra("sugSpeed", searchIntervalStatus.bSugSpeed);
                        sendBroadcast(intent);
                    }

                });

        if (searchIntervalStatus.wPassDistance > 0){
        }

        if (searchIntervalStatus.wDisToInterval > 0){
        }

        // Fraction of the interval already driven, rounded to three decimals. For example, 5000 m
        // passed of 10000 m gives 0.5.
        float fIntervalDistance = new BigDecimal((float)searchIntervalStatus.wPassDistance / searchIntervalStatus.wIntervalDistance).
                setScale(3,BigDecimal.ROUND_HALF_UP).floatValue();

        Observable.just(fIntervalDistance)
                .observeOn(Schedulers.io())
                .map(fDistance -> {
                    // The percentage for the progress bar: 0.5 becomes 50.
                    float areaProgress = fIntervalDistance * 100;
                    return (int) areaProgress;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(areaProgress -> {
                    if (MainActivity.ismainactivity){
                        mainActivity.setAreaProgressBar(areaProgress);
                    }
                });

        // Speaks the interval summary once when the ratio is exactly 0.5 or 0.75. The next update
        // with another ratio, such as 0.51, clears the latch for the next mark.
        if (fIntervalDistance == 0.5 || fIntervalDistance == 0.75){
            if(!bIntervalSpeak){
                String speakStr = mSpeakTTS.inIntervalString(searchIntervalStatus.bAvgSpeed, searchIntervalStatus.bIntervalSpeedLimite, searchIntervalStatus.bSugSpeed);
                D_Log.i(speakStr);
                mSpeakTTS.speak(speakStr);
                bIntervalSpeak = true;
            }
        }else{
            bIntervalSpeak = false;
        }

        // Spoken each time the remaining distance reported is exactly 100 m.
        if (searchIntervalStatus.wRestDistance == 100){
            mSpeakTTS.speak("100米后离开区间测速路段");
        }

        // A cross-road flag of 1 means leaving the interval section: the speech is given, the
        // panel is hidden and a hide broadcast is sent.
        Observable.just(searchIntervalStatus.bInCrossRoad)
                .filter(bInCrossRoad -> {
                    return bInCrossRoad == 1;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bInCrossRoad ->{
                    mSpeakTTS.speak("车辆进入岔道离开区间测速");
                    if (mainActivity != null)
                        mainActivity.judgeShowArea(false);
                    Intent intent = new Intent("android.dsa.view.send.area.hide");
                    sendBroadcast(intent);
                });

        // Below 80 m remaining, the panel is hidden; this matches the 80 m threshold used to show
        // it above.
        Observable.just(searchIntervalStatus.wRestDistance)
                .filter(wRestDistance ->{
                    return wRestDistance < 80;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wRestDistance ->{
                    if (mainActivity != null)
                        mainActivity.judgeShowArea(false);
                    Intent intent = new Intent("android.dsa.view.send.area.hide");
                    sendBroadcast(intent);
                });

        if (searchIntervalStatus.wPassDistance >= searchIntervalStatus.wIntervalDistance){

        }
    }



    /**
     * Returns true only for camera voice ids below 81 when the camera mode index is non-zero and
     * Cal.calSpeedAndLimit returns 0 for this limit and the current GPS speed. Callers then skip
     * the voice prompt.
     */
    public boolean IsMuteSpeed(final DSANotifier notifier){
        boolean bFind = false;

        int voiceID = notifier.getVoice();
        if (voiceID < 81)
        {
            int cameraMode = ConfigDataManage.getInstance().getiCameraModeIdx();
            if (cameraMode != 0)
            {
                long mspeedLimit = notifier.getSpeedLimit();
                bFind = (Cal.calSpeedAndLimit(mspeedLimit,mCSysCtrl.GetSysData().gps_state.wSpeed) == 0);
            }
        }
        return bFind;
    }

    /**
     * Filters voice ids by the user's config switches: below 12 by getJayWalk, 12–80 by
     * getFixSpeed, 81 and above by getSafeInfo. Ids 135 and 136 are also checked by isbForeignCar
     * and isbNumberLimit, and any failing check returns false.
     */
    public boolean IsNeedPlay(int voiceId){
        boolean bRet = true;
        if ((!ConfigDataManage.getInstance().getJayWalk() && (voiceId < 12))){
            bRet = false;
        }

        if (!ConfigDataManage.getInstance().getFixSpeed() && (voiceId >= 12 && voiceId < 81)){
            bRet = false;
        }

        if (!ConfigDataManage.getInstance().getSafeInfo() && voiceId >= 81){
            bRet = false;
        }

        if (!ConfigDataManage.getInstance().isbForeignCar() && voiceId == 135){
            bRet = false;
        }

        if (!ConfigDataManage.getInstance().isbNumberLimit() && voiceId == 136){
            bRet = false;
        }
        return bRet;
    }


    /**
     * Handles every UI_FRESH, DataConstant and local code on the thread that called onUICreate.
     * The branches are independent if statements on message.what.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler{

        private MyHandler() {
        }

        /**
         * Several branches return early when IsNeedPlay rejects an id, and those returns skip
         * super.handleMessage at the end.
         */
        @Override
        public void handleMessage(Message message) {

            if (message.what == UI_FRESH_EVENT_GPSINFO)
            {
                GPSInfoEvent gpsInfoEvent = (GPSInfoEvent)message.obj;
                double speed = gpsInfoEvent.getSpeed();
                double angle = gpsInfoEvent.getAngle();
                int state = (int)gpsInfoEvent.getGpsState();
                // A GPS state below 3 forces the speed to 0, so the UI and MCU show standstill
                // without a proper fix.
                if (state < 3)
                    speed = 0;
                // The MCU GPS record is written only while MapManager.mxSendGps is clear, and the
                // flag is then set. Writes resume once the flag is cleared again.
                if(!MapManager.mxSendGps)
                {
                    MxGps_Info.setSpeed((int)speed);
                    MxGps_Info.setDirection((int)angle);
                    MxGps_Info.setGpsToBytes();
                    MapManager.mxSendGps = true;
                }

                iSpeed = (int)speed;
                // The heading is stored negated before it reaches UpdateSpeedAngle; sAngle keeps
                // the compass label of the positive value.
                iAngle = -(int)angle;
                sAngle = parseAngle((int)angle);
                // The first GPS event creates the upload timer. sendLocTask then runs every
                // traceInterval, first after one interval.
                if (!firstGPS){
                    firstGPS = true;
                    sendLocTimer = new Timer();
                    sendLocTimer.schedule(sendLocTask, traceInterval, traceInterval);
                }
                if (mainActivity != null){
                    if (MainActivity.ismainactivity || MinMainWindow.isInMainWindow)
                        mainActivity.UpdateSpeedAngle(iSpeed,iAngle);
                }

            }

            if (message.what == UI_FRESH_EVENT_DSAENTER){
                EnterEvent event = (EnterEvent)message.obj;

                // The voice type is the low byte of wMSGType. For example, 0x0134 gives 0x34,
                // which is 52.
                int entertype = event.wMSGType & 0x000000ff;
                IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_INFO, "DSA_ENTER(%d):%d,%d\r\n",event.mDsaNotifier.getCurrentEndDis(),event.mIndex,entertype);
                if (AreaNotifier != null)
                {
                }

                int speedLimit = (int)event.mDsaNotifier.getSpeedLimit();
                // Limits above 200 are replaced by 140 before being sent to the MCU.
                if (speedLimit > 200){
                    speedLimit = 140;
                }

                if (event.mDsaNotifier.getVoice() < 81){
                    // The MCU warning record is filled only for ids below 81 and only while
                    // mxSendEEYE is clear.
                    if(!MapManager.mxSendEEYE )
                    {
                        MxEEYE_Info.setType(entertype);
                        MxEEYE_Info.setSpeedLimit(speedLimit);
                        MxEEYE_Info.setDistance((int)event.mDsaNotifier.getCurrentEndDis());
                        MxEEYE_Info.setStatus(1);
                        MxEEYE_Info.setAverageSpeed((int)event.mDsaNotifier.getAverageSpeed());
                        MxEEYE_Info.setEEYEToBytes();
                        MapManager.mxSendEEYE = true;
                    }
                }

                if (!IsNeedPlay(entertype))
                    return ;

                RadarInstance.getInstance().setLatestDsaNotifier(event.mDsaNotifier);
                D_Log.i(TAG,"getRFCamer = " + RadarInstance.getInstance().getRFCamer());

                // While RadarInstance reports an RF camera, no enter prompt is voiced, but the
                // image, id and broadcast below still update.
                if ( !RadarInstance.getInstance().getRFCamer())
                {
                    // Both branches voice the same prompt. Only the interval-type branch also
                    // remembers the notifier in mInAreaDsaNotifier.
                    if (event.mDsaNotifier.getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU){
                        mInAreaDsaNotifier = event.mDsaNotifier;
                        if (!IsMuteSpeed(event.mDsaNotifier))
                        {
                            if (mSpeakTTS.getInit()){
                                // TTS text is used once the speech engine is initialised. Before
                                // that, the recorded clip named by the voice type is played.
                                mSpeakTTS.speak(mSpeakTTS.EnterString(event.mDsaNotifier,iSpeed));
                            }else{
                                PlayerInstance.getInstance().play(getApplicationContext(),"" + entertype,0);
                            }
                        }
                    }else{
                        if (!IsMuteSpeed(event.mDsaNotifier))
                        {
                            if (mSpeakTTS.getInit()){
                                mSpeakTTS.speak(mSpeakTTS.EnterString(event.mDsaNotifier,iSpeed));
                            }else{
                                PlayerInstance.getInstance().play(getApplicationContext(),"" + entertype,0);
                            }
                        }
                    }
                }
                D_Log.i("Enter " + (int)event.mDsaNotifier.getVoice() + " " + event.mDsaNotifier.getCurrentEndDis());
                if (mainActivity != null)
                {
                    if (DSAConfig.blargeview){
                        mainActivity.UpdateWarnImg(true, event.mDsaNotifier.getVoice());
                    }else{
                        mainActivity.UpdateWarnImg(true, event.mDsaNotifier.getVoice());
                    }
                }

                // The shown id and the last-sent id are set together so that a later error event
                // sees no change to broadcast.
                iVoiceid = event.mDsaNotifier.getVoice();
                latestVoiceID = iVoiceid;

                sendViewWarn();
                // Area-camera notifiers are kept out of mLatestDsaNotifier, so it holds the last
                // point camera.
                if( !event.mDsaNotifier.isInAreaCamer()){
                    mLatestDsaNotifier = event.mDsaNotifier;
                }

                mPlayer.SendModifyStatus(false);
                isInAreaCam = false;
            }

            if (message.what == UI_FRESH_EVENT_DSAINFO){
                InfoEvent event = (InfoEvent)message.obj;

                IPrinter.AllPrint(PrintLevel.PrintLevel_DEBUG,"DSA_INFO:%d\n",event.getCurrentSpeed());

            }

            if (message.what == UI_FRESH_EVENT_DSAWARNING){
                WarningEvent event = (WarningEvent)message.obj;

                DSANotifier notifier = event.mDsaNotifier;

                // Rejected ids return here before any sound.
                if (!IsNeedPlay(notifier.getVoice()))
                    return ;

                // Ids 45–55 are handled as interval cameras; all other ids play the overspeed clip
                // 151 when TTS is not initialised.
                if ((notifier.getVoice() >= 45) && (notifier.getVoice() <= 55))
                {
                    // A positive end distance means the section is still ahead, so the current
                    // speed is compared with the limit.
                    if (notifier.getCurrentEndDis() > 0)
                    {
                        double fspeed = event.getCurrentSpeed();
                        if (fspeed > notifier.getSpeedLimit()){
                            if (DEBUG)
                                Log.i(TAG," 区间测速未进入超速----");
                            if (!mSpeakTTS.getInit())
                                PlayerInstance.getInstance().play(getApplicationContext(),"151",0);

                        }

                    }else
                    {
                        // Inside the section, the average speed or the current speed exceeding the
                        // limit triggers a spoken limit and average. The prompt is skipped while
                        // DSACamera has an area camera found, and it needs TTS.
                        double fspeed = notifier.getAverageSpeed();
                        double faspeed = event.getCurrentSpeed();
                        if ((fspeed > notifier.getSpeedLimit()) || (faspeed > notifier.getSpeedLimit())){
                            D_Log.i(" 区间测速超速----  " + notifier.getSpeedLimit());
                            if ( !DSACamera.getInstance().bFindAreaCamera){
                                String string = "区间测速限速"+notifier.getSpeedLimit()+"公里平均速度"+(int)notifier.getAverageSpeed()+"公里";
                                if (mSpeakTTS.getInit())
                                {
                                    mSpeakTTS.speak(string);
                                }
                            }
                        }


                    }
                }else
                {
                    if (DEBUG)
                        Log.i(TAG,"非区间测速超速------");
                    if (!mSpeakTTS.getInit())
                        PlayerInstance.getInstance().play(getApplicationContext(),"151",0);
                }

            }

            if (message.what == UI_FRESH_EVENT_DSAPASS)
            {
                PassEvent event = (PassEvent)message.obj;

                // The pass id is the low byte of wMSGType, as in the enter branch.
                int pass_id = event.wMSGType & 0x000000ff;
                if (DEBUG)
                    IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_INFO, "DSA_PASS:%d,%d,%d\r\n",event.mIndex,pass_id,event.mDsaNotifier.getCurrentEndDis());

                if (pass_id < 81)
                {
                    // For ids below 81, a pass record with type 225, distance 0 and status 0 is
                    // written to the MCU, under the same one-shot flag as the other MCU writes.
                    if(!MapManager.mxSendEEYE)
                    {
                        MxEEYE_Info.setType(225);
                        MxEEYE_Info.setDistance(0);
                        MxEEYE_Info.setStatus(0);
                        MxEEYE_Info.setEEYEToBytes();
                        if (DEBUG)
                            Log.i("dsa2014","send pass id to mcu ");
                        MapManager.mxSendEEYE = true;
                    }
                }

                if (!IsNeedPlay(pass_id))
                    return ;

                // The "passed" prompt is limited to ids 12–77 and is skipped when IsMuteSpeed
                // applies.
                if (!IsMuteSpeed(event.mDsaNotifier) && ((pass_id >= 12 && pass_id <= 77)))
                {
                    if (mSpeakTTS.getInit())
                        mSpeakTTS.speak("已通过");
                    else
                        PlayerInstance.getInstance().play(getApplicationContext(),"pass",0);
                }


                if (mainActivity != null){

                    // With an RF camera active, the on-screen distance and image are left as they
                    // are.
                    if ( !RadarInstance.getInstance().getRFCamer()) {
                        mainActivity.UpdateDistance(false, 0,0);
                        mainActivity.UpdateWarnImg(false, 0);
                    }
                }

                // The reset to 0 is broadcast, and SendModifyStatus(true) reverses the false sent
                // on enter.
                iVoiceid = 0;
                latestVoiceID = iVoiceid;
                sendViewWarn();
                mPlayer.SendModifyStatus(true);
            }
            //更新距离信息
            if (message.what == UI_FRESH_EVENT_DISTANCE_CHANGE)
            {
                DistanceEvent event = (DistanceEvent)message.obj;

                if (mainActivity != null){
                    // With an RF camera, the distance is still shown but without a voice id, so no
                    // warning icon is attached.
                    if ( !RadarInstance.getInstance().getRFCamer()){
                        mainActivity.UpdateDistance(true, (int)event.mDsaNotifier.getCurrentEndDis(), event.mDsaNotifier.getVoice());
                    }
                    else{
                        mainActivity.UpdateDistance(false, (int)event.mDsaNotifier.getCurrentEndDis(),0);
                    }
                }
                // Camera ids update the MCU distance and average. Other ids update only the
                // average, and only when it is above 0.
                if (event.mDsaNotifier.getVoice() < 81){
                    if(!MapManager.mxSendEEYE)
                    {
                        MxEEYE_Info.setDistance((int)event.mDsaNotifier.getCurrentEndDis());
                        MxEEYE_Info.setAverageSpeed((int)event.mDsaNotifier.getAverageSpeed());
                        MxEEYE_Info.setEEYEToBytes();
                        MapManager.mxSendEEYE = true;
                    }
                }else{
                    if ((!MapManager.mxSendEEYE) && ((int)event.mDsaNotifier.getAverageSpeed() > 0))
                    {
                        MxEEYE_Info.setAverageSpeed((int)event.mDsaNotifier.getAverageSpeed());
                        MxEEYE_Info.setEEYEToBytes();
                        MapManager.mxSendEEYE = true;
                    }
                }
            }
            if (message.what == UI_FRESH_EVENT_DSA_AREA_CAMER)
            {
                // Any area-camera event first hides the point-camera distance.
                if (mainActivity != null)
                    mainActivity.UpdateDistance(false, 0, 0);

                AreaCamerEvent event = (AreaCamerEvent)message.obj;
                // Events with voice 0 keep the previous AreaNotifier, so the end event can still
                // report the area that started.
                if (event.mDsaNotifier.getVoice() != 0)
                    AreaNotifier = event.mDsaNotifier;
                if (AreaNotifier != null)
                {
                    double averagespeed = AreaNotifier.getAverageSpeed();

                    if(!MapManager.mxSendEEYE)
                    {
                        MxEEYE_Info.setType(AreaNotifier.getVoice());
                        MxEEYE_Info.setSpeedLimit((int)AreaNotifier.getSpeedLimit());
                        MxEEYE_Info.setDistance(0);
                        MxEEYE_Info.setStatus(1);
                        MxEEYE_Info.setAverageSpeed((int)averagespeed);
                        MxEEYE_Info.setEEYEToBytes();
                        MapManager.mxSendEEYE = true;
                    }

                    // An RF camera blocks the area display and clears isInAreaCam, so it will show
                    // again once the RF camera goes away.
                    if (RadarInstance.getInstance().getRFCamer())
                    {
                        isInAreaCam = false;
                    }else{
                        // Shown only on the first event inside an area. isInAreaCam stops repeats
                        // until an enter event or an RF camera clears it.
                        if (!isInAreaCam && AreaNotifier.isInAreaCamer()){
                            RadarInstance.getInstance().setLatestDsaNotifier(AreaNotifier);
                            if (mainActivity != null)
                                mainActivity.UpdateWarnImg(true, AreaNotifier.getVoice());

                            iVoiceid = AreaNotifier.getVoice();
                            latestVoiceID = iVoiceid;

                            sendViewWarn();
                            mPlayer.SendModifyStatus(true);

                            if( AreaNotifier.isInAreaCamer()){
                                isInAreaCam = true;
                            }
                            isAreaCamShow = true;
                        }
                    }
                }

                // On the end event, the closing prompt with id 131 is voiced only if the area
                // warning was shown; the display and id are then reset.
                if (!event.isStart())
                {
                    if (isAreaCamShow)
                    {
                        if (mSpeakTTS.getInit())
                            mSpeakTTS.speak(mSpeakTTS.IDtoString(131));
                        else
                            PlayerInstance.getInstance().play(getApplicationContext(),"131",0);

                        if (mainActivity != null){
                            mainActivity.UpdateWarnImg(false, 0);
                        }

                        iVoiceid = 0;
                        latestVoiceID = iVoiceid;
                        sendViewWarn();
                    }

                    isAreaCamShow = false;
                }else
                {
                    // A start event that did not show the area, for example because of an RF
                    // camera or a repeat, clears any stale warning image. The image is kept while
                    // an RF camera is active.
                    if (!isAreaCamShow){

                        if (mainActivity != null && !RadarInstance.getInstance().getRFCamer()){
                            mainActivity.UpdateWarnImg(false, 0);
                        }
                        iVoiceid = 0;
                        latestVoiceID = iVoiceid;
                        sendViewWarn();


                    }
                }
            }
            if(message.what == UI_FRESH_EVENT_DSA_UPDATE)
            {
                // Clearing initSuccess lets loadDataRunable run its load path again after 2 s.
                initSuccess = false;
                loadDataHandler.postDelayed(loadDataRunable,2000);

            }
            if (message.what == UI_FRESH_EVENT_DSA_ERROR){
                if ( !RadarInstance.getInstance().getRFCamer()){
                    if (mainActivity != null){
                        mainActivity.UpdateDistance(false, 0,0);
                        mainActivity.UpdateWarnImg(false, 0);
                    }
                    iVoiceid = 0;
                    // The broadcast is sent only when the id actually changes, so repeated errors
                    // do not resend it.
                    if (latestVoiceID != iVoiceid){
                        sendViewWarn();
                        latestVoiceID = iVoiceid;
                    }
                }
            }
            if (message.what == COPY_CAMERA_DATA){
                // Copying runs on a separate thread so the handler thread stays free.
                DataCopyThread dataCopyThread = new DataCopyThread();
                dataCopyThread.start();
            }

            if (message.what == DataConstant.QUERY_TRAFFIC){
                // The query is issued now and its result is read 2 s later in GET_TRAFFIC_INFO.
                QueryTraffic();
                queryTrafficCount++;
                sendEmptyMessageDelayed(DataConstant.GET_TRAFFIC_INFO,2000);
            }

            if (message.what == DataConstant.QUERY_WEATHER){
                QueryWeather();
                queryWeatherCount++;
                sendEmptyMessageDelayed(DataConstant.GET_WEATHER_INFO,2000);
            }

            if (message.what == DataConstant.GET_TRAFFIC_INFO){
                // Point query (type "1") at the current position and heading, with radius "5000"
                // and size "10000" passed as text.
                String url = getTrafficInfoUrl("1",MainLat + "," + MainLon,(int)MainAngle + "", "5000","10000");
                okHttpUtils.getReader(url)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Reader>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Reader reader) {
                                Gson gson = new Gson();
                                Hashtable map = gson.fromJson(reader, Hashtable.class);
                                String statusCode = (String) map.get("statusCode");
                                // Only statusCode "000" is processed. msg is either the text
                                // "null" or a JSON array of item strings.
                                if (statusCode.equals("000")){
                                    String msg = (String) map.get("msg");
                                    if (msg.equals("null")){

                                    }else{
                                        String[] trafficNews = gson.fromJson(msg, String[].class);
                                        latestTrafficList.addAll(Arrays.asList(trafficNews));

                                        try{
                                            // Each item is parsed by IPracticeTrafficInfo and
                                            // broadcast as an icon with its label and position. A
                                            // malformed item ends the loop through the catch.
                                            for (String traffic : latestTrafficList){
                                                IPracticeTrafficInfo iPracticeTrafficInfo = new IPracticeTrafficInfo(traffic).invoke();
                                                int type = iPracticeTrafficInfo.getType();
                                                String typeString = iPracticeTrafficInfo.getTypeString();
                                                double dblLongitude = iPracticeTrafficInfo.getDblLongitude();
                                                double dblLatitude = iPracticeTrafficInfo.getDblLatitude();
                                                Intent intent = new Intent("android.action.dsa.send.icontext");
                                                intent.putExtra("type",typeString);
                                                intent.putExtra("latitude",dblLatitude);
                                                intent.putExtra("longitude",dblLongitude);

                                                intent.putExtra("title","event of ciinfo");
                                                sendBroadcast(intent);
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        String speakString = MapUtils.parseTrace(msg);
                                        D_Log.i("latest traffic = " + latestTraffic + " speakString = " + speakString);
                                        if (DSAConfig.bSpeakTraffic){
                                            // latestTraffic grows with every msg while
                                            // bSpeakTraffic is on, and a msg is spoken only the
                                            // first time it appears.
                                            if (! latestTraffic.contains(msg)){
                                                mSpeakTTS.speak(speakString);
                                            }
                                            latestTraffic = latestTraffic + msg;
                                        }
                                    }
                                }
                            }
                        });
                // Pending queries are removed first so that only one traffic loop stays scheduled,
                // repeating every QUERY_TRAFFIC_INTERVAL minutes.
                dataHandler.removeMessages(DataConstant.QUERY_TRAFFIC);
                dataHandler.sendEmptyMessageDelayed(DataConstant.QUERY_TRAFFIC,DataConstant.QUERY_TRAFFIC_INTERVAL * 1 * 60 * 1000);
            }

            if (message.what == DataConstant.GET_WEATHER_INFO){
                String info = GetWeatherInfo();
                Log.i(TAG, "GET_WEATHER_INFO " + info);
                if (info != null){
                    try{
                        // An empty reply during the first query is treated as not ready. Later
                        // empty replies become null in the branch below as well.
                        if (info.equals("")){
                            if (queryWeatherCount < 2){
                                info = null;
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // countSpeakWeather rises on every poll. It resets when the city changes, or when
                // it is above 5 as the weather text changes.
                countSpeakWeather++;
                if (info != null){
                    if (!info.equals("")){
                        String[] weatherStrings = parseWeatherStrings(info);
                        if (DSAConfig.blargeview && weatherStrings != null){
                            if (mainActivity != null){
                                mainActivity.updateWeatherinfo(weatherStrings);
                            }
                        }

                        // Only a changed weather text updates latestCity and latestWeather.
                        if (!info.equals(latestWeather)){
                            if (weatherStrings != null){
                                if ( !latestCity.equals(weatherStrings[0])){
                                    countSpeakWeather = 0;
                                }else{
                                    if (countSpeakWeather > 5){
                                        countSpeakWeather = 0;
                                    }
                                }
                                latestCity = weatherStrings[0];
                            }
                            latestWeather = info;
                        }
                        get_weather = 0;
                        // A usable reply resets the retry count and schedules the next query in
                        // one hour.
                        sendEmptyMessageDelayed(DataConstant.QUERY_WEATHER,60 * 60 * 1000);
                    }else{
                        info = null;
                    }
                }

                // Without a result, the reply is polled again every 1 s up to five times, then a
                // fresh query is issued after 1 s.
                if (info == null){
                    if (get_weather < 5){
                        sendEmptyMessageDelayed(DataConstant.GET_WEATHER_INFO,1000);
                        get_weather ++;
                    }else{
                        get_weather = 0;
                        sendEmptyMessageDelayed(DataConstant.QUERY_WEATHER,1000);
                    }
                }
            }

            if (message.what == DataConstant.SEND_LOCATION_CLOUD){
                // The upload runs while ACC is on, and only with more than three satellites unless
                // simulating.
                if (!SpeakTTS.isACCOff){
                    if (mSimulation){
                        SendLocation();
                    }else{
                        if (mSatNum > 3){
                            SendLocation();
                        }
                    }
                }

                if (!(mSatNum <= 3 && !mSimulation)) {
                    if (NetUtils.isConnected(getApplicationContext())){

                    }
                }
                // Removing pending copies keeps a single 30 s upload loop even if sendQuery is
                // called again.
                dataHandler.removeMessages(DataConstant.SEND_LOCATION_CLOUD);

                sendEmptyMessageDelayed(DataConstant.SEND_LOCATION_CLOUD,30 * 1000);

            }

            if (message.what == DataConstant.TRACE_RESULT_MESSAGE){

                // Server data is pulled into DSACamera.server_hashMap. Key "2" carries a
                // destination and key "0" a status.
                _dsaCamera.getServerData();

                if (_dsaCamera.server_hashMap != null){
                    if (DSACamera.getInstance().server_hashMap.get("2") != null){
                        String trace_result = DSACamera.getInstance().server_hashMap.get("2");
                        if (mSpeakTTS.getInit())
                            mSpeakTTS.speak("收到一条新的目的地消息");

                        // Sleeps 1 s on the handler thread after the announcement, delaying every
                        // other message, before the point goes to the map.
                        SystemClock.sleep(1000);

                        MapUtils.sendPointToMap(getApplicationContext(),parsePoint(trace_result));

                    }else{
                        if (DSACamera.getInstance().server_hashMap.get("0") != null){
                            String trace_result = DSACamera.getInstance().server_hashMap.get("0");
                            if (trace_result.contains("success")){
                            }
                        }
                    }
                }

                // The map is logged and then cleared so the same server reply is not handled
                // twice.
                String trace_result = "" + DSACamera.getInstance().server_hashMap;
                D_Log.i("服务器返回----> " + trace_result);
                DSACamera.getInstance().server_hashMap.clear();
            }

            if (message.what == DataConstant.TRACE_POINT_RESULT){
                if (mSpeakTTS.getInit())
                    mSpeakTTS.speak("收到一条新的目的地消息");


                // message.obj is the full server reply from sendLocTask, and parsePoint takes its
                // second '|' field.
                MapUtils.sendPointToMap(getApplicationContext(),parsePoint((String) message.obj));


            }

            if (message.what == DSA_CHECK_SIMULATION){
                // InitDSA runs once, 2 s after onUICreate, when the player and speech objects
                // already exist.
                if (!bInitDsaok){
                    bInitDsaok = true;
                    InitDSA();
                }
            }

            if (message.what == DataConstant.GET_SIM_INFO){
                getSIMID();
                // SIM data is polled every 4 s until both IMEI and ICCID are non-empty, and only
                // then does the cloud update start.
                if (IMEI == null || ICCID == null || IMEI.equals("") || ICCID .equals("")){
                    sendEmptyMessageDelayed(DataConstant.GET_SIM_INFO,4000);
                }else{
                    sendEmptyMessage(DataConstant.START_CLOUD_UPDATE);
                }
            }

            if (message.what == DataConstant.START_CLOUD_UPDATE) {
                // Without a network, this retries every 2 s.
                if (NetUtils.isConnected(getApplicationContext())) {

                    Log.i(TAG, "startCloudUpdate: " + ICCID + " ," + IMEI + ", MAC " + MACAddress);
                    if (!ICCID.equals("")) {
                        startCloudUpdate(ICCID, IMEI);
                    }

                    String simICCID = ICCID;
                    // The lookup uses at most the first 19 ICCID characters; the stored key keeps
                    // the full value.
                    if (simICCID.length() > 19) {
                        simICCID = simICCID.substring(0, 19);
                    }

                    // SimNum is resolved through SharedPreferences. A different stored ICCID means
                    // a new card, so the number is fetched and both values are saved. The same
                    // ICCID reuses the saved number, or fetches it if none is saved, and with no
                    // stored ICCID it is saved and fetched.
                    if (SPUtils.contains(getApplicationContext(),"iccid")){
                        String temICCID = (String) SPUtils.get(getApplicationContext(),"iccid","");
                        if (!temICCID.equals(ICCID)){
                            D_Log.i("get SimNum from netWork");
                            getSimNum("http://sim.lookup.example/wwwroot/sim/ashx/IGetSim.ashx?usim=" + simICCID)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            SimNum = s;
                                            SPUtils.put(getApplicationContext(),"SimNum",SimNum);
                                            SPUtils.put(getApplicationContext(),"iccid",ICCID);
                                        }
                                    });
                        }else{
                            // Falls back to the text "null" if the key vanished between the
                            // contains and get calls.
                            if (SPUtils.contains(getApplicationContext(),"SimNum")){
                                D_Log.i("get SimNum from SP file");
                                SimNum = (String)SPUtils.get(getApplicationContext(),"SimNum","null");
                            }else{
                                D_Log.i("get SimNum from netWork");
                                getSimNum("http://sim.lookup.example/wwwroot/sim/ashx/IGetSim.ashx?usim=" + simICCID)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                SimNum = s;
                                                SPUtils.put(getApplicationContext(),"SimNum",SimNum);
                                            }
                                        });
                            }
                        }
                    }else{
                        SPUtils.put(getApplicationContext(),"iccid",ICCID);
                        getSimNum("http://sim.lookup.example/wwwroot/sim/ashx/IGetSim.ashx?usim=" + simICCID)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        SimNum = s;
                                        SPUtils.put(getApplicationContext(),"SimNum",SimNum);
                                    }
                                });
                    }
                } else {
                    // Retried while offline.
                    sendEmptyMessageDelayed(DataConstant.START_CLOUD_UPDATE, 2000);
                }
            }

            if (message.what == DataConstant.Toast_Http_Result){
                D_Log.i("Toast_Http_Result " + message.obj);
                // Only the exact reply "0|success|" counts as a successful upload and is
                // broadcast.
                if (!(message.obj + "").equals("0|success|")){
                    if (picturePostCount <= 3){

                    }
                }else{
                    Intent intent = new Intent("com.action.dsa.img_upload_status");
                    intent.putExtra("status","success");
                    sendBroadcast(intent);
                }
            }

            if (message.what == DataConstant.FIX_CAMERA_FILE){
                fixCameraFile();

                // Repeats the camera-file check every 5 minutes; the first check is posted 5 s
                // after onUICreate.
                sendEmptyMessageDelayed(DataConstant.FIX_CAMERA_FILE,5 * 60 * 1000);
            }

            super.handleMessage(message);
        }
    }

    /**
     * Requests a data copy when the search controller reports no type 1 data version or the base
     * data file is missing.
     */
    private void fixCameraFile(){
        if (getDataVersion(1).equals("0000") ||(!checkCamExists())){
            Message message = new Message();
            message.what = COPY_CAMERA_DATA;
            dataHandler.sendMessage(message);
        }
    }

    /**
     * Only checks that the base DSA data file is present, not that it is valid.
     */
    public boolean checkCamExists(){
        File file = new File(DSAPath.BASE_DSA_DAT_FILE);
        return file.exists();
    }

    /**
     * On media mount, re-checks for the simulation file unless simulation is already on. Other
     * media events are ignored.
     */
    private BroadcastReceiver sdcardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                if (!mSimulation){
                    checkSimulation();
                }

                D_Log.i("ACTION_MEDIA_MOUNTED");
            } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            } else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            }

        }
    };



    /**
     * The cast requires a MainActivity or null.
     */
    public void setMainActivity(Activity activity)
    {
        mainActivity = (MainActivity)activity;
    }

    public Activity getMainActivity()
    {
        return mainActivity;
    }

    /**
     * Builds the UI-side machinery in the order later steps need it. The handler and loader exist
     * before anything posts to them, and the player and TTS exist before InitDSA runs 2 s later.
     */
    public void onUICreate(Activity mainActivity)
    {
        setMainActivity(mainActivity);
        dataHandler = new MyHandler();
        loadDataHandler = new Handler();
        loadDataRunable = new Runnable() {
            public void run()
            {
                // Loads camera data until a type 2 data version exists. A missing file requests a
                // copy, and otherwise the files are initialised. Each try without a version
                // reschedules itself every 2 s.
                if (initSuccess == false)
                {
                    File file = new File(DSAPath.BASE_DSA_DAT_FILE);
                    if(!file.exists()){
                        Message msg = new Message();
                        msg.what = COPY_CAMERA_DATA;
                        dataHandler.sendMessage(msg);
                    }else{
                        int inffile = mCSysCtrl.m_srchCtrl.InitFiles(getApplicationContext(), DSAPath.BASE_DSA_DAT_DIR);
                        D_Log.i("init file result " + inffile);
                    }

                    // Success is broadcast once, and it starts the SIM info and cloud update
                    // chain.
                    if ((!getDataVersion(2).equals("0000"))){
                        initSuccess = true;
                        Intent mIntent = new Intent();
                        mIntent.setAction(DSA_DAT_INIT_SUCCESS);
                        sendBroadcast(mIntent);
                        dataHandler.sendEmptyMessage(DataConstant.GET_SIM_INFO);
                    }else{
                        loadDataHandler.postDelayed(loadDataRunable,2000);
                    }
                }
            }
        };

        // The first load attempt is delayed 2 s.
        loadDataHandler.postDelayed(loadDataRunable,2000);

        dataHandler.sendEmptyMessageDelayed(DataConstant.FIX_CAMERA_FILE, 5000);
        mPlayer = MatchAudioPlayer.getInstance(this);
        mSpeakTTS = SpeakTTS.getInstance(getApplicationContext());

        // Posted here rather than called directly, so that InitDSA runs on the handler after
        // mPlayer is set.
        dataHandler.sendEmptyMessageDelayed(DSA_CHECK_SIMULATION,2000);

        Intent intent = new Intent(this,NotificationService.class);
        startService(intent);

        // Receives picture upload requests and device shutdown.
        weiBuReceiver = new WeiBuReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.http.post.picture");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(weiBuReceiver, filter);
    }




    /**
     * Releases speech and unregisters the SD card and picture receivers; exceptions from
     * unregistering are caught. The activity reference is cleared last.
     */
    public void onUIDestroy()
    {

        if (mSpeakTTS != null){
            mSpeakTTS.onDestroy();
        }

        try{
            unregisterReceiver(sdcardReceiver);
            unregisterReceiver(weiBuReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        setMainActivity(null);
        IPrinter.getConsolePrinter().Print(PrintLevel.PrintLevel_DEBUG, "removeAllWindow\r\n");
    }

    /**
     * Subscribes this object to all eight event ids handled by OnDSAEvent; unregistered ids never
     * reach it.
     */
    public void onLaunchActivity()
    {
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_ENTER, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_INFO, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_WARNING, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_PASS, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_GPSINFO, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_DISTANCE_CHANGE, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_ERROR, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_AREA_CAMER, this);
    }



    /**
     * Starts either the simulation engine or the GPS provider. Simulation is chosen by
     * checkSimulation, so the GPS path is skipped whenever the test file exists.
     */
    private void InitDSA()
    {
        checkSimulation();
        if (mFileEngine != null){
            mFileEngine.start();
        }
        if (!mSimulation)    //如果不开启模拟，则打开GPS设备
        {
            // With GPS off, a dialog is shown using getMainActivity as context, so an activity
            // must have been set. Choosing yes opens the location settings and then exits the
            // process.
            if (!bGPSOpen()){
                if (mainActivity != null){
                    mainActivity.setTraffictxt("GPS未打开，请打开GPS后再进入该界面");
                }
                ContextThemeWrapper themeWrapper = new ContextThemeWrapper(EntryApp.this.getMainActivity(), R.style.AlertDialogCustom);
                AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
                builder.setTitle("GPS开关未打开，是否现在打开？").setCancelable(false);
                builder.setPositiveButton("是", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {// 如果没有gps模块，将打不开此界面，所以跳转到系统设置界面
                        intent.setAction(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                    System.exit(0);
                });
                builder.setNegativeButton("否", (dialog, which) ->{});
                builder.show();
            }

            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            // The provider is fixed to GPS, so the runnable normally registers at once. The
            // best-provider retry every 2 s covers an empty provider.
            provider = LocationManager.GPS_PROVIDER;


            locationHandler = new Handler();

            locationRunable = new Runnable() {
                public void run()
                {
                    if (provider != null && !provider.isEmpty())
                    {

                        // Fixes are requested every 1000 ms with no minimum distance.
                        // Satellite-status and NMEA listeners are added at the same time.
                        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                        locationManager.addGpsStatusListener(statusListener);
                        locationManager.addNmeaListener(nmeaListener);
                        locationHandler.removeCallbacks(locationRunable);
                    }
                    else
                    {
                        provider = locationManager.getBestProvider(criteria, true);
                        locationHandler.postDelayed(locationRunable,2000);
                    }
                }
            };
            locationHandler.post(locationRunable);
        }
    }

    public void changeSimRate(long speed){
        if (mFileEngine != null){
            mFileEngine.changeSimRate(speed);
        }
    }

    /**
     * Decides simulation purely by the test file's existence. When the file exists, a FileEngine
     * is built reading it and passed the current mPlayer.
     */
    private void checkSimulation(){
        boolean isExit = false;
        File file = new File(DSAPath.GPS_TEST_FILE);
        if (file.exists()){
            isExit = true;
            mSimulation = true;
            D_Log.i(" GPS_TEST_FILE exists");
        }else{
            isExit = false;
            mSimulation = false;
            D_Log.i("GPS_TEST_FILE not exists");
        }

        if (isExit){
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                mFileEngine = new FileEngine(getApplicationContext(), is, mCSysCtrl, true, mPlayer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the secure-settings flag for the GPS provider.
     */
    private boolean bGPSOpen()
    {
        return Settings.Secure.isLocationProviderEnabled(this.getContentResolver(), LocationManager.GPS_PROVIDER);
    }

    /**
     * Thin wrappers that delegate to the search controller; results are read later by the Get
     * methods.
     */
    public void QueryTraffic()
    {
        mCSysCtrl.m_srchCtrl.QueryTraffic();
    }
    public void QueryWeather()
    {
        mCSysCtrl.m_srchCtrl.QueryWeather();
    }
    public String GetTrafficInfo()
    {
        return mCSysCtrl.m_srchCtrl.GetTrafficInfo();
    }
    public String GetWeatherInfo()
    {
        return mCSysCtrl.m_srchCtrl.GetWeatherInfo();
    }

    @Deprecated
    public void SendLocation()
    {
        mCSysCtrl.m_srchCtrl.SendLocation();
    }

    /**
     * Add and modify change user-defined cameras only. Delete also clears the shown warning,
     * because the removed camera may be the one displayed.
     */
    public void AddCamer(Camera_Define userCamer)
    {
        mCSysCtrl.m_srchCtrl.getmCUserDefineCamer().AddCamer(userCamer);
    }
    public void ModifyCam(DSAPoint old)
    {
        mCSysCtrl.m_srchCtrl.getmCUserDefineCamer().ModiCamer(old);
    }
    public void DelCam(DSAPoint userCamer)
    {
        mCSysCtrl.m_srchCtrl.getmCUserDefineCamer().DelCamer(userCamer);
        if (mainActivity != null)
            mainActivity.UpdateWarnImg(false, 0);

        iVoiceid = 0;
        latestVoiceID = iVoiceid;
        sendViewWarn();
        mPlayer.SendModifyStatus(true);
    }
    // 获取本机的MAC地址
    public String getLocalMacAddress() {
        // Returns the Wi-Fi MAC, or null when unavailable; getSIMID depends on this null case.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    //打开wifi
    public void openWifi() {
        WifiManager wifiManager= (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * With SimNum already known, emits it without a network call. Otherwise it fetches the lookup
     * and emits the "sim_num" field of the JSON reply, forwarding errors.
     */
    public Observable<String> getSimNum(String url){

        return SimNum == null ? Observable.create(subscriber -> {
            okHttpUtils.getReader(url)
                    .subscribe(new Subscriber<Reader>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Reader reader) {
                            Gson gson = new Gson();
                            Hashtable map = gson.fromJson(reader,Hashtable.class);
                            subscriber.onNext((String)map.get("sim_num"));
                        }
                    });
        }) : Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(SimNum);
            }
        });
    }

    /**
     * Reads SIM and device identifiers and registers the call-state listener. It fills in
     * fallbacks so that IMEI and ICCID can become non-empty for the GET_SIM_INFO loop.
     */
    public void getSIMID()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

        ICCID = tm.getSimSerialNumber(); //获取SIM卡的序列号
        IMEI = tm.getDeviceId();//获取Device ID
        String tel = tm.getLine1Number(); //手机号，有的可得，有的不可得
        IMSI = tm.getSubscriberId();//获取IMSI号，要插入SIM卡才能获取到
        MACAddress = getLocalMacAddress();
        if (IMEI != null && !IMEI.equals("")){
            IMEI.trim();
        }

        // Without a device id, IMEI becomes the MAC without colons plus "000". For example,
        // 00:11:22:33:44:55 gives "001122334455000". With no MAC, Wi-Fi is switched on so that a
        // later GET_SIM_INFO retry can read one.
        if (IMEI == null || IMEI.equals(" ") || IMEI.equals("")){
            if (MACAddress != null){
                MACAddress = MACAddress.replace(":","");
                IMEI = MACAddress + "000";
            }else{
                openWifi();
            }
        }

        // A missing ICCID is derived from the IMSI with a fixed prefix.
        if ((ICCID == null || ICCID.equals(""))){
            if (IMSI != null && !IMSI.equals("")){
                ICCID = "8986S" + IMSI;
            }
        }

        D_Log.i(TAG, "iccid:"+ ICCID + " IMEI:" + IMEI + " tel:" + tel + " imsi:" + IMSI + " MAC:" + MACAddress);
    }

    /**
     * Replaces IMEI with "SL", its last eight digits, and five uppercase hex digits of those
     * digits times its last two. For example, an ending of "00000102" gives 102 × 2 = 204 = cc,
     * padded to "000cc", so the result is "SL00000102000CC". IMEI must be at least 8 digits long.
     */
    public void encodeIMEI(){
        String temIMEI = IMEI.substring(IMEI.length() - 8,IMEI.length());
        String temKey = IMEI.substring(IMEI.length() - 2,IMEI.length());
        String companyCode = "SL";
        int mIMEI = Integer.parseInt(temIMEI);
        // The int product can exceed int range and wrap. toHexString then prints an 8-digit
        // two's-complement value, of which the last five digits are still taken.
        String endCode = Integer.toHexString(mIMEI * Integer.parseInt(temKey));
        // Short results are left-padded with five zeros before the last five characters are taken.
        if (endCode.length() <= 5){
            endCode = "00000" + endCode;
        }
        endCode = endCode.substring(endCode.length() - 5,endCode.length());
        IMEI = companyCode + temIMEI + endCode.toUpperCase();
        D_Log.i("encodeIMEI = " + IMEI);

    }

    /**
     * Builds a 15-character id from MACAddress: the last two characters are each XORed with the
     * third-to-last character, converted to hex by ChangeUtil and appended, and the result is cut
     * to 15 characters. MACAddress needs at least three characters.
     */
    public void encodeMAC(){
        byte[] b = MACAddress.substring(MACAddress.length() - 3,MACAddress.length() - 2).getBytes();
        byte []b2 = MACAddress.substring(MACAddress.length() - 2,MACAddress.length() - 1).getBytes();
        for(int i=0; i<b2.length; i++){
            b2[i] ^= b[i];
        }
        byte[] b1 = MACAddress.substring(MACAddress.length() - 1,MACAddress.length()).getBytes();
        for(int i=0; i<b1.length; i++){
            b1[i] ^= b[i];
        }

        IMEI = MACAddress + ChangeUtil.bytesToHexString(b2,b2.length) + ChangeUtil.bytesToHexString(b1,b1.length);
        IMEI = IMEI.substring(0,15);
    }

    /**
     * Delegates to the search controller with the ICCID and device serial.
     */
    public void startCloudUpdate(String iccid,String sn)
    {
        mCSysCtrl.m_srchCtrl.StartCloudUpdate(iccid, sn);
    }

    /**
     * 获取数据版本
     * @param dataType 数据类型
     * @return 数据版本，无版本时返回 "0000"
     */
    public String getDataVersion(int dataType)
    {

        // "0000" stands for no data of that type. fixCameraFile and loadDataRunable test for this
        // exact value.
        return mCSysCtrl.m_srchCtrl.getDataVersion(dataType) != null ? mCSysCtrl.m_srchCtrl.getDataVersion(dataType) : "0000";

    }

    /**
     * Lets other code set the shared position without going through updateLocation; the fix time
     * is not changed.
     */
    static public void SetGPSInfo(double dAngle,double dLatitude,double dLongitude)
    {
        MainAngle = dAngle;
        MainLat = dLatitude;
        MainLon = dLongitude;
    }

    /**
     * Expects exactly nine comma-separated fields. It returns the city (field 0) and index 1 of
     * ToolUtil.splitstr on ':' for fields 2, 3, 6, 7 and 8. Any other count or a parse exception
     * yields null.
     */
    public String[] parseWeatherStrings(String string){
        List<String> list = new ArrayList<>();
        try{
            String[] firstStrings = string.split(",");
            if (firstStrings.length == 9){
                String scity = firstStrings[0];
                String stemperature = ToolUtil.splitstr(firstStrings[2],":")[1];
                String sweather = ToolUtil.splitstr(firstStrings[3],":")[1];
                String spm2 = ToolUtil.splitstr(firstStrings[6],":")[1];
                String spm10 = ToolUtil.splitstr(firstStrings[7],":")[1];
                String saqi = ToolUtil.splitstr(firstStrings[8],":")[1];
                list.add(scity);
                list.add(stemperature);
                list.add(sweather);
                list.add(spm2);
                list.add(spm10);
                list.add(saqi);
                return list.toArray(new String[list.size()]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     *  第一步获取接入token的url地址
     *  https://host:port/TEGateway/RequestToken.{xml|json}?username={用户的用户名}&bizcode={买家业务编码}
     ***/
    public String getTrafficTokenUrl(String username,String bizcode){
        // Returns the literal template with only the username and bizcode filled in.
        String http = "https://host:port/TEGateway/RequestToken.{xml|json}?username=" + username + "&bizcode=" + bizcode;
        return http;
    }

    /**
     *  第二步获取交通信息的url地址
     *  http://host:port/TEGateway/{token}/TrafficText.{xml|json}?bizcode={买家业务编码}&bearing={交通信息方向}
     *                              &type={点位交通态势信息查询类型}&pos={查询位置}&radius={查询半径}&size={返回数据条数}
     ***/

    //      {传递方式} = xml或者json
    //      {token} = 请求Token的函数返回的Token值
    //      {用户的用户名} = 服务商提供的用户名
    //      {买家业务编码} = 服务商提供的买家业务编码
    //      {点位交通态势信息查询类型} = 1：查询点 ; 2：查询路线; 3：查询指定栏目
    //      {查询位置} = 经度,纬度 如查询类型为2，则为途径点的经纬度,经度,纬度;经度,纬度;经度,纬度;……最多16个查询点

    public String getTrafficInfoUrl(String type,String pos,String bearing,String radius,String size){
        // Builds the traffic text query from the given bearing, type, position, radius and size;
        // the token and bizcode stay as fixed text.
        String url = "http://traffic.gateway.example/TEGateway/YOUR_TOKEN/TrafficText.json?bizcode=YOUR_BIZCODE&bearing=" + bearing + "&type=" + type
                + "&pos=" + pos + "&radius=" + radius +"&size=" + size;
        return url;
    }


    /**
     * The form fields scode, pic, lng, lat and time that the picture upload sends.
     */
    public FormBody picPostBody(String sn,String base64Stream,String lng,String lat,String time){
        FormBody body = new FormBody.Builder().add("scode", sn).
                add("pic",base64Stream).
                add("lng", lng).
                add("lat", lat).
                add("time", time).build();
        return body;
    }
    /**
     * The picture action stores the paths, resets the retry count and starts httpPosttask on a new
     * thread. Shutdown starts a new calculation record and then saves the drive info.
     */
    public class WeiBuReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("EntryApp", action);
            if (action.equals("com.action.http.post.picture")){
                picpaths = intent.getStringArrayExtra("picture");

                if (picpaths != null){
                    D_Log.i("EntryApp", "picpaths" + picpaths.length + "content = " + picpaths[0] + " , " + picpaths[1]);
                }else{
                    Log.i("EntryApp", action +  "picture null");
                }

                if (DSAConfig.bTestSaveFile){
                    String receivepath = Environment.getExternalStorageDirectory() + "/DSA/receive.txt";
                    ToolUtil.SaveLog(receivepath, "recevie picture " + picpaths[0]+ " count = " + picrecCount + ",NETWORK = " + NetUtils.isConnected(getApplicationContext()), true);
                }

                picrecCount++;
                // Resetting the count to 0 means the upload thread does not wait before its first
                // attempt.
                picturePostCount = 0;
                receivePicture = true;
                SpeakTTS.btakepicture = false;
                new Thread(httpPosttask).start();
            }else if(action.equals(Intent.ACTION_SHUTDOWN)){
                mCSysCtrl.startNewCalInfo();
                mCSysCtrl.saveDriveInfo();
            }

        }
    }


    /**
     * Shared between the receiver and httpPosttask: the paths set on receipt, the base64 data, and
     * receivePicture, which stays true until a reply arrives.
     */
    public String[] base64Stream;
    private String[] picpaths;
    private boolean receivePicture;
    private int picrecCount = 0;
    /**
     * Encodes the received files and posts the first one with the device id, current position and
     * epoch seconds. A non-zero picturePostCount means a repeated run, which waits 3 minutes
     * first.
     */
    Runnable httpPosttask = new Runnable() {
        String result = "";
        @Override
        public void run() {
            try {
                base64Stream = HttpUtil.encodeBase64File(picpaths);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (picturePostCount != 0){
                try {
                    Thread.sleep(3 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            D_Log.i("EntryApp", "httpPosttask run  MainLat = " + MainLat + " MainLon = " + MainLon);
            picturePostCount++;
            // receivePicture is cleared by the first reply, so a run that starts after a reply
            // sends nothing.
            if (receivePicture){
                okHttpUtils.postBuilder("http://api.dsa.example/picuploadbase64"
                        ,picPostBody(IMEI,base64Stream[0],MainLon + "",MainLat + "",Calendar.getInstance().getTimeInMillis() / 1000 + ""))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (picturePostCount <= 3){
                                }
                                D_Log.i("post on error");
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(String s) {
                                // The reply goes to the handler, where only "0|success|"
                                // broadcasts success.
                                Message message = new Message();
                                message.obj = s;
                                message.what = DataConstant.Toast_Http_Result;
                                dataHandler.sendMessage(message);
                                result = s;
                                receivePicture = false;
                            }
                        });

                String logpath = Environment.getExternalStorageDirectory() + "/DSA/picture.txt";
                if (DSAConfig.bTestSaveFile){
                    ToolUtil.SaveLog(logpath, "path = " + picpaths[0] + ",NETWORK = " + NetUtils.isConnected(getApplicationContext()) + ",result = " + result + " sendCount = " + picturePostCount, true);
                }


            }

        }
    };

    public void SetTestInView(String data){
        mainActivity.SetTestInView(data);
    }

    /**
     * Returns the second '|' field split on commas. For example, "x|116.3,39.9|77" gives
     * ["116.3","39.9"]. The input needs at least one '|'.
     */
    public String[] parsePoint(String string){
        return string.split("\\|")[1].split(",");
    }

    /**
     * Written on the handler thread by the update branch and read by loadDataRunable on
     * loadDataHandler's thread.
     */
    boolean initSuccess = false;

    private ArrayList<TraceInfo> list = new ArrayList<>();
    /**
     * Builds epoch milliseconds from calendar fields, keeping the current millisecond.
     */
    public static long getLTime(int year, int month, int day, int h, int min, int sec) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is 1-based here and shifted for Calendar, so 1 stores Calendar month 0.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        return cal.getTimeInMillis();
    }

    private Timer sendLocTimer;
    private int sendLocCount = 0;
    private int resultCount = 0;
    /**
     * Runs on the Timer thread every traceInterval while ACC is on. It sends DSACamera's packed
     * location request and counts errors and replies.
     */
    TimerTask sendLocTask = new TimerTask() {
        @Override
        public void run() {
            if (!SpeakTTS.isACCOff){
                String httpPack = _dsaCamera.getServerHttpPackData();
                TraceInfo traceInfo = new TraceInfo();
                traceInfo.setPackTrace(httpPack);

                okHttpUtils.getString(httpPack)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                netError++;
                            }

                            @Override
                            public void onNext(String s) {
                                resultCount++;
                                D_Log.i("LocTask","result --- >" + s);
                                // A reply containing neither "success" nor "error" is a
                                // destination message. The part before its last '|' is confirmed,
                                // and the full reply goes to TRACE_POINT_RESULT. For example,
                                // "x|1,2|77|z" confirms "x|1,2|77", whose id is "77".
                                if (!s.contains("success") && !s.contains("error")){
                                    String confirmString = s.substring(0, s.lastIndexOf("|"));
                                    confirm(confirmString);
                                    Message message = new Message();
                                    message.obj = s;
                                    message.what = DataConstant.TRACE_POINT_RESULT;
                                    dataHandler.sendMessage(message);
                                }
                            }
                        });

                sendLocCount++;
                D_Log.i("LocTask","sendLocTask ----->" + sendLocCount + " result i = " + resultCount + " size = " + list.size() );

            }

        }
    };

    /**
     * Parses one traffic item string. invoke must be called before the getters, which otherwise
     * return 0 or null.
     */
    public class IPracticeTrafficInfo {
        private String mString;
        private int type;
        private String typeString;
        private double dblLongitude;
        private double dblLatitude;

        public IPracticeTrafficInfo(String string) {
            mString = string;
        }

        public int getType() {
            return type;
        }

        public String getTypeString() {
            return typeString;
        }

        public double getDblLongitude() {
            return dblLongitude;
        }

        public double getDblLatitude() {
            return dblLatitude;
        }

        public IPracticeTrafficInfo invoke() {
            // The type is the first character as a digit; 1–5 get labels, and any other digit gets
            // the type 1 label.
            type = Integer.parseInt(mString.substring(0, 1));
            switch (type) {
                case 1:
                    typeString = "交通事件";
                    break;

                case 2:
                    typeString = "交通管制";
                    break;
                case 3:
                    typeString = "道路拥堵";
                    break;
                case 4:
                    typeString = "道路信息";
                    break;
                case 5:
                    typeString = "拥堵工况";
                    break;
                default:
                    typeString = "交通事件";
                    break;
            }

            // Coordinates are read after the first '-'. Longitude runs from after "E:" to one
            // character before "N:", which drops one separator, and latitude is everything after
            // "N:". For example, "3-E:116.3,N:39.9" gives 116.3 and 39.9.
            String substring = mString.substring(mString.indexOf("-") + 1);
            String lon = substring.substring(substring.indexOf("E:") + 2, substring.indexOf("N:") - 1);
            String lat = substring.substring(substring.indexOf("N:") + 2);
            dblLongitude = Double.parseDouble(lon);
            dblLatitude = Double.parseDouble(lat);
            return this;
        }
    }
}
