/*
 * Runs as a bound Android service that turns GPS input into position updates for CSysCtrl and
 * reacts to the camera events CSysCtrl sends back. onCreate chooses the input. If the GPS test
 * file opens, a FileEngine drives CSysCtrl; otherwise the live GPS provider, satellite status and
 * NMEA listeners are registered. Live fixes go through updateLocation, which builds RMC and GGA
 * records, publishes the position in the static Main fields and calls ProcessGPSData. Events come
 * back through OnDSAEvent, which speaks or plays alerts and forwards them on the RxBus, while a
 * periodic task started by the first location reports the position over HTTP and acknowledges any
 * returned record.
 */
package entry.dsa2014;

import AudioPlayer.PlayerInstance;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import DataControl.AreaCamerEvent;
import DataControl.CSysCtrl;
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
import DataControl.PassEvent;
import DataControl.WarningEvent;

import GallaNex.MatchAudioPlayer;

import Simulation.FileEngine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import control.RxBus;

import datautil.DSAPath;
import datautil.SimDetails;
import datautil.TraceInfo;

import synoMex.RadarInstance;
import synoMex.RadarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import loader.DSAPointType;

import org.ksoap2.serialization.SoapObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import util.Cal;
import util.D_Log;
import util.SDCardInfo;
import util.SDCardUtil;
import util.SpeakTTS;
import util.ToolUtil;
import util.WebServiceUtils;
import util.okHttpUtils;

/**
 * Clients reach the instance through DSABinder after binding, and the service itself is the
 * DSAListener registered for every event id in onLaunchActivity.
 */
public class DSAService extends Service implements DSAListener {
    /**
     * Last position, bearing and fix time are written by updateLocation and readable from
     * anywhere; they stay 0 until the first update.
     */
    public static double MainLat = 0;
    public static double MainLon = 0;
    public static double MainAngle = 0;
    public static long MainLTime = 0;
    private  DSACamera _dsaCamera;
    private EntryApp _entryApp;
    private RxBus _rxBus;
    private RadarManager _radarManager;
    /**
     * Every 30 seconds after the first location, this task sends the packed position from
     * DSACamera as an HTTP GET on the io scheduler; nothing is sent while SpeakTTS.isACCOff is
     * set.
     */
    Runnable sendLocTask = new Runnable() {
        @Override
        public void run() {
            if(SpeakTTS.isACCOff)
                return;
            String url = _dsaCamera.getServerHttpPackData();
            final TraceInfo info = new TraceInfo();
            info.setPackTrace(url);
            D_Log.i("LocTask",url);
            okHttpUtils.getString(url).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {}
                @Override
                public void onError(Throwable e) {
                    D_Log.i(e.toString()+" Loc--->");
                }
                @Override
                public void onNext(String s) {
                    D_Log.i("LocTask","result --- >"+s);
                    // Replies containing "success" or "error" end here. Any other reply is treated
                    // as a record to acknowledge and is also posted to dsaHandler as message 310.
                    if(s.contains("success")||s.contains("error"))
                        return;
                    confirm(s);
                    Message message = new Message();
                    message.obj = s;
                    message.what = 310;
                    dsaHandler.sendMessage(message);
                }
            });
        }
    };
    private CSysCtrl mCSysCtrl;
    public boolean mSimulation = false;
    private SpeakTTS mSpeakTTS;
    private MatchAudioPlayer mPlayer;
    private boolean isBind = false;
    private final IBinder dsaBinder = new DSABinder();
    private boolean loaddatasuccess = false;
    /**
     * Set only by InitGPSTest when the test file opens; in that case onCreate starts it instead of
     * registering GPS listeners.
     */
    private FileEngine mFileEngine = null;
    /**
     * Count of satellites used in the latest fix, written by statusListener and copied into the
     * GGA record by updateLocation, capped there at 12.
     */
    private int mSatNum = 0;
    private ExecutorService cachedThreadPool;
    private ExecutorService singleThreadPool;
    private ScheduledExecutorService scheduledThreadPool;
    private boolean curFix = false;
    /**
     * Previous isFix value, so the player is told only when the fix state flips.
     */
    private boolean lastFix = false;
    private boolean isFirstGps = false;
    private boolean isFix = false;
    /**
     * Guards the one-time scheduling of sendLocTask.
     */
    private boolean isLocation = false;
    /**
     * Most recent entered notifier that is not inside an area camera, updated only for events that
     * pass IsNeedPlay.
     */
    public DSANotifier mLatestDsaNotifier = null;
    private boolean isInAreaCam = false;
    @Override
    public void onCreate() {
        super.onCreate();
        mCSysCtrl = CSysCtrl.getInstance(this);
        mSpeakTTS = SpeakTTS.getInstance(this);
        mPlayer = MatchAudioPlayer.getInstance(this);
        cachedThreadPool = Executors.newCachedThreadPool();
        singleThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool = Executors.newScheduledThreadPool(3);
        _rxBus = RxBus.getInstance();
        _dsaCamera = DSACamera.getInstance();
        _entryApp = (EntryApp)getApplication();
        _radarManager = RadarInstance.getInstance();
        // The handler is bound to the looper of the thread running onCreate, which for a service
        // is the main thread, so message 310 from the network callback is handled there.
        Looper looper = Looper.myLooper();
        dsaHandler = new DSAHandler(looper);
        // InitGPSTest needs mCSysCtrl and mPlayer already set because it hands both to FileEngine,
        // and it must run before the mode check below. Listeners are registered before either
        // input starts, so the first events reach this service.
        InitGPSTest();
        onLaunchActivity();
        if (!mSimulation) { openLocationManger(); }
        else if (mFileEngine != null) {mFileEngine.start(); }
    }

    /**
     * The mere presence of the GPS test file switches the service to simulation. If the file
     * cannot be opened, the service goes back to live GPS.
     */
    public void InitGPSTest() {
        File file = new File(DSAPath.GPS_TEST_FILE);
        if (file.exists()){
            mSimulation = true;
            InputStream is;
            try {
                is = new FileInputStream(file);
                mFileEngine = new FileEngine(this, is, mCSysCtrl, true, mPlayer);
            } catch (IOException e) {
                e.printStackTrace();
                mSimulation = false;
            }
        }else{ mSimulation = false;}
    }

    public void copyCameraData() {
        // Runs on the single-thread executor, so repeated calls copy one after another and never
        // block the caller.
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mCSysCtrl.m_srchCtrl.CopyDefaultFile(DSAService.this))
                {
                }
            }
        });
    }
    //初始化基站数据，不需要分线程
    public void initDSA()
    {
        // Loading happens on the calling thread and only when the base data file exists; otherwise
        // nothing is initialised.
        final File f = new File(DSAPath.BASE_DSA_DAT_FILE);
        if (f.exists())
        {                int result;
            result = mCSysCtrl.m_srchCtrl.InitFiles(getApplicationContext(), DSAPath.BASE_DSA_DAT_DIR);
            if (0 == result)
            {
            }
            else if(1 == result)
            {
                if (mCSysCtrl.m_srchCtrl.getDataVersion(1).equals("0000"))
                {
                }
            }
        }
    }
    public void onLaunchActivity() { // 交给管理进行管理
        // Subscribes this service to all eight event ids; OnDSAEvent then dispatches on event_id.
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_ENTER, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_INFO, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_WARNING, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_PASS, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_GPSINFO, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_DISTANCE_CHANGE, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_ERROR, this);
        mCSysCtrl.m_srchCtrl.registerListener(DSAEventID.DSA_AREA_CAMER, this);
    }
    private LocationManager locationManager;
    public void openLocationManger()
    {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provideName = LocationManager.GPS_PROVIDER;
        // Updates come straight from the GPS provider every 1000 ms with no minimum distance, so
        // distance never filters them. The three listeners registered here are removed again in
        // onDestroy.
        locationManager.requestLocationUpdates(provideName, 1000, 0, locationListener);
        locationManager.addGpsStatusListener(statusListener);
        locationManager.addNmeaListener(nmeaListener);
    }
    private LocationListener locationListener = new LocationListener() {
        // 位置发生改变时调用
        public void onLocationChanged(Location location) {
            if(location != null){
                if(!isLocation){
                    isLocation = true;
                    // The first delivery starts sendLocTask with a 30 s delay and a 30 s period;
                    // the isLocation flag keeps it from being scheduled twice.
                    scheduledThreadPool.scheduleAtFixedRate(sendLocTask, 30, 30, TimeUnit.SECONDS);
                }
                // This listener is only registered in live mode, where every location is fed on.
                if(!mSimulation)
                    updateLocation(location);
            }
        }
        // provider失效时调用
        public void onProviderDisabled(String provider) {
            D_Log.i("onProviderDisabled");
        }
        // provider被用户打开时调用
        public void onProviderEnabled(String provider) {
            D_Log.i("onProviderEnabled");
        }
        // provider状态变化时调用
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            D_Log.i("onStatusChanged");
        }

    };

    // 状态监听
    private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            // Satellite status is read fresh on each callback. Only GPS_EVENT_SATELLITE_STATUS is
            // handled, and other events are ignored.
            GpsStatus gpsStatus = locationManager.getGpsStatus(null); //取当前状态
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    int fixCount =0;
                    // Counts satellites used in the fix, bounded by the reported maximum; for
                    // example, 8 visible with 5 used gives mSatNum 5 and a fix.
                    while (iters.hasNext() && count <= maxSatellites) {
                        count ++;
                        GpsSatellite mGpsSatellite = iters.next();
                        if(mGpsSatellite.usedInFix())
                            fixCount++;
                    }
                    mSatNum = fixCount;
                    // Three or more used satellites count as a fix. While fixed, a last known
                    // location with speed exactly 0 is fed to updateLocation, so positions also
                    // reach CSysCtrl on status events while the speed is 0.
                    if(fixCount >= 3){
                        isFix = true;
                        Location location = locationManager.getLastKnownLocation("gps");
                        if(location != null && location.getSpeed() == 0){
                            updateLocation(location);
                        }
                    }else{
                        isFix = false;
                    }
                    // SendGpsStatus runs only on transitions, for example from false to true when
                    // the used count reaches 3.
                    if(isFix != lastFix)
                        mPlayer.SendGpsStatus(isFix);
                    lastFix = isFix;
                    break;

            }
        }
    };
    // NMEA语句监听，开启日志时按日期保存到文件
    private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        public void onNmeaReceived(long timestamp, String nmea) {
            // Each sentence is written via ToolUtil.SaveLog to a per-day file in a DSA directory
            // on the external card when it is mounted, and on primary external storage otherwise.
            if (DSAConfig.bSaveGPSLog) {
                // 确定保存的文件路径
                Calendar cal = Calendar.getInstance();// 使用日历类
                int year = cal.get(Calendar.YEAR); //年份
                // Calendar months start at 0, hence the +1; the date parts are not zero-padded in
                // the file name.
                int month = cal.get(Calendar.MONTH) + 1;//月份
                int day = cal.get(Calendar.DATE); //日期
                String baseDir = "";
                SDCardInfo external = (SDCardInfo) SDCardUtil.getSDCardInfo(getApplicationContext()).get("external");
                if (external.isMounted()) {
                    baseDir = external.getMountPoint();
                } else {
                    baseDir = Environment.getExternalStorageDirectory() + "";
                }
                String dir = baseDir + "/" + "DSA" + "/";
                File file = new File(dir);
                if (!file.exists())// 文件夹不存在，则创建文件夹
                    file.mkdirs();

                ToolUtil.SaveLog(dir + year + "-" + month + "-" + day + ".txt",
                        nmea, false);
            }
        }
    };
    public void updateLocation(Location location)
    {
        GPS_RMC m_stMwrmc = new GPS_RMC();
        m_stMwrmc.ltime = location.getTime();
        // gpstimeString must yield two comma-separated integers, date then time; otherwise
        // parseInt throws.
        String[] strings = ToolUtil.gpstimeString(m_stMwrmc.ltime).split(",");
        m_stMwrmc.gpsDate = Integer.parseInt(strings[0]);
        m_stMwrmc.gpsTime = Integer.parseInt(strings[1]);
        m_stMwrmc.dbDirction = location.getBearing();
        m_stMwrmc.dbHeight = location.getAltitude();
        // Android speed is in metres per second and 3.6 converts it to km/h, so 10 m/s becomes 36.
        m_stMwrmc.dbSpeed = location.getSpeed() * 3.6;
        m_stMwrmc.dbLongitude = location.getLongitude();
        m_stMwrmc.dbLatitude = location.getLatitude();
        D_Log.i("dbLongitude = "+location.getLongitude()+"dbLatitude = "+location.getLatitude());
        // Publishes the fix to the static Main fields before CSysCtrl processes it.
        MainAngle = m_stMwrmc.dbDirction;
        MainLat = m_stMwrmc.dbLatitude;
        MainLon = m_stMwrmc.dbLongitude;
        MainLTime = m_stMwrmc.ltime;
        GPS_GGA m_stMwgga = new GPS_GGA();
        // DOP values are zeroed and the mode is set to 0x02 for every location.
        m_stMwgga.fHDOP = 0;
        m_stMwgga.fPDOP = 0;
        m_stMwgga.fVDOP = 0;
        m_stMwgga.nMode = 0x02;
        m_stMwgga.nPosedSati = mSatNum;
        // The satellite count is capped at 12, so 14 used gives 12, and the same value is stored
        // in nPosMode.
        if(m_stMwgga.nPosedSati >= 12)
        {
            m_stMwgga.nPosedSati = 12;
        }
        m_stMwgga.nPosMode = m_stMwgga.nPosedSati;
        mCSysCtrl.ProcessGPSData(m_stMwgga, m_stMwrmc, 0);
    }
    public void getMD5HDSCSim(String number,String token,String method,String tag) {
        HashMap<String, String> propties = new HashMap<>();
        // The token sent is the upper-case MD5 of the number followed by the given token, and the
        // number goes under the caller's tag name.
        token = ToolUtil.md5UpperCase(number+token);
        propties.put("token",token);
        propties.put(tag,number);
        D_Log.i("token = "+token+" simNum = "+number);
        WebServiceUtils.callWebService("http://apicenter.example/Service.asmx", method, propties, "http://tempuri.org/", new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(SoapObject result) {

                if(result!=null){
                    Gson gson = new Gson();
                    D_Log.i(result.toString());
                    // Only a GetSimDetailsRequest reply is decoded. Its first property is parsed
                    // as JSON into SimDetails and posted on the RxBus if anyone listens; replies
                    // to other methods are only logged.
                    if (method.equals("GetSimDetailsRequest")) {
                        SimDetails simDetails = gson.fromJson (result.getProperty(0).toString(), SimDetails.class);
                        if(_rxBus.hasObservers())
                            _rxBus.send(simDetails);
                    }
                }
                else
                    D_Log.i("----------->result === null");
            }
        });
    }
    public boolean IsMuteSpeed(DSANotifier pDsaNotifier) {
        // Mutes only when the voice id is below 81, a non-zero camera mode is configured and
        // Cal.calSpeedAndLimit returns 0 for the camera limit against the current GPS speed; every
        // other case returns false.
        if (pDsaNotifier.getVoice() < 81) {
            int modeid = ConfigDataManage.getInstance().getiCameraModeIdx();
            if (0 != modeid) {
                long cameraspeed = pDsaNotifier.getSpeedLimit();
                int speedstatus = Cal.calSpeedAndLimit(cameraspeed, mCSysCtrl.GetSysData().gps_state.wSpeed);
                if (0 == speedstatus) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }
    private void confirm(String responseInfo) {
        D_Log.i("responseInfo = "+responseInfo);
        // Takes the field before the last '|', so for "a|42|ok" str is "a|42" and id is "42". The
        // reply must contain a '|', or substring throws.
        int index = responseInfo.lastIndexOf("|");
        String str = responseInfo.substring(0,index);
        String id = str.substring(str.lastIndexOf("|")+1,str.length());
        final String url = "http://dsapi.example/oversend?id="+id;
        D_Log.i("confirm --> "+url);
        // The acknowledgement result is only logged, and errors are dropped.
        okHttpUtils.getString(url).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(String s) {
                D_Log.i("confirm result --> "+s);
            }
        });
    }
    public boolean IsNeedPlay(int type) {

        boolean isNeedPlay = true;
        // Each type range maps to a switch: below 12 needs getJayWalk, 12 to 80 needs getFixSpeed,
        // and 81 and up needs getSafeInfo. Types 135 and 136 also need isbForeignCar and
        // isbNumberLimit, so 135 plays only if both getSafeInfo and isbForeignCar are on.
        if (!ConfigDataManage.getInstance().getJayWalk()&&type < 12) {
            isNeedPlay = false;
        }

        if (!ConfigDataManage.getInstance().getFixSpeed()&&(type >= 12 && type < 81))
        {
            isNeedPlay = false;
        }

        if (!ConfigDataManage.getInstance().getSafeInfo()&&type >= 81)
        {
            isNeedPlay = false;
        }
        if (!ConfigDataManage.getInstance().isbForeignCar() && type == 135) {
            isNeedPlay = false;
        }
        if (!ConfigDataManage.getInstance().isbNumberLimit() && type == 136) {
            isNeedPlay = false;
        }
        return isNeedPlay;
    }
    public String[] parsePoint(String point)
    {
        // Returns the comma parts of the second '|' field, so "x|1.5,2.5|y" gives {"1.5","2.5"};
        // input without a '|' throws ArrayIndexOutOfBoundsException.
        String[] split = point.split("\\|");
        String[] newpoint = split[1].split(",");
        return newpoint;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // locationManager is set only in live mode, so in simulation no listeners are removed.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(statusListener);
            locationManager.removeNmeaListener(nmeaListener);
        }
        // shutdownNow also stops the periodic sendLocTask.
        cachedThreadPool.shutdownNow();
        singleThreadPool.shutdownNow();
        scheduledThreadPool.shutdownNow();
        super.onDestroy();
    }
    public class DSABinder extends Binder {
        /**
         * Lets an in-process client call the service directly after binding.
         */
        public DSAService getService() {
            return DSAService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        isBind = true;
        return dsaBinder;
    }
    public void parseEnterEvent(EnterEvent event)
    {
        DSANotifier dsaNotifier = event.mDsaNotifier;
        // The voice id is the low byte of the message type, so 0x0187 gives 135.
        final int entertype = event.wMSGType & 0xFF; // 获取当前播放的语音ID
        int limitspeed = (int) dsaNotifier.getSpeedLimit();
        if(limitspeed > 200)
        {
        }
        // The radar manager gets every entered notifier, including ones IsNeedPlay filters out.
        _radarManager.setLatestDsaNotifier(dsaNotifier) ;
            boolean isNeedPlay = IsNeedPlay(entertype);
            if (isNeedPlay) {
                _entryApp.iVoiceid = dsaNotifier.getVoice();
                // With an RF camera present nothing is spoken. Otherwise TTS is used once it is
                // initialised, else PlayerInstance plays the clip named by the type number, and
                // IsMuteSpeed can silence both.
                if (!RadarInstance.getInstance().getRFCamer()) {
                    if (dsaNotifier.getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU) {
                        if (!IsMuteSpeed(dsaNotifier)) {
                            if (mSpeakTTS.getInit())
                                mSpeakTTS.speak(mSpeakTTS.EnterString(dsaNotifier, _entryApp.iSpeed));
                            else
                                PlayerInstance.getInstance().play(getApplicationContext(), entertype + "", 0);
                        }
                    } else {
                        if (!IsMuteSpeed(dsaNotifier)) {
                            if (mSpeakTTS.getInit())
                                mSpeakTTS.speak(mSpeakTTS.EnterString(dsaNotifier, _entryApp.iSpeed));
                            else
                                PlayerInstance.getInstance().play(getApplicationContext(), entertype + "", 0);
                        }
                    }
                }
                // The remaining state updates and the RxBus forward happen only for events that
                // passed IsNeedPlay.
                if(!dsaNotifier.isInAreaCamer())
                {
                    mLatestDsaNotifier = dsaNotifier;
                }
                mPlayer.SendModifyStatus(false);
                isInAreaCam = false;
                if(_rxBus.hasObservers())
                {
                    _rxBus.send(event);
                }
            }
    }
    @Override
    public void OnDSAEvent(DSAEvent dsae) {
        MSG_TYPE msgtype = dsae.GetMsg();
        // Only enter and GPS-info events change state here; each cast throws if the event's class
        // does not match its id.
        if(msgtype.event_id == DSAEventID.DSA_ENTER) {
            msgtype = ((EnterEvent) msgtype);
            EnterEvent event = (EnterEvent)msgtype;
            parseEnterEvent(event);
        }
        else if(msgtype.event_id == DSAEventID.DSA_INFO) {
            msgtype = (InfoEvent) msgtype;
            InfoEvent event = (InfoEvent)msgtype;
        }
        else if(msgtype.event_id == DSAEventID.DSA_WARNING) {
            msgtype = (WarningEvent) msgtype;
            WarningEvent event = (WarningEvent)msgtype;
        }
        else if(msgtype.event_id == DSAEventID.DSA_PASS) {
            msgtype = (PassEvent) msgtype;
            PassEvent event = (PassEvent)msgtype;
        }
        else if(msgtype.event_id == DSAEventID.DSA_GPSINFO) {
            msgtype = (GPSInfoEvent) msgtype;
            GPSInfoEvent event = (GPSInfoEvent)msgtype;
            // GPS info sets the app's speed and negated angle. A GPS state below 3 forces the
            // speed to 0 before the event goes on the RxBus.
            _entryApp.iSpeed = (int)event.getSpeed();
            _entryApp.iAngle = -(int)event.getAngle();
            if(event.getGpsState() < 3) {
                _entryApp.iSpeed = 0;
            }
            if(_rxBus.hasObservers())
                _rxBus.send(event);
        }
        else if(msgtype.event_id == DSAEventID.DSA_DISTANCE_CHANGE) {
            msgtype = (DistanceEvent) msgtype;
            final DistanceEvent event = (DistanceEvent)msgtype;
        }
        else if(msgtype.event_id == DSAEventID.DSA_AREA_CAMER) {
            AreaCamerEvent event = (AreaCamerEvent)msgtype;
        }
        else if(msgtype.event_id == DSAEventID.DSA_ERROR) {
            ErrorEvent event = (ErrorEvent)msgtype;
        }
    }
    private DSAHandler dsaHandler;
    public class DSAHandler extends Handler {
        public DSAHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Messages arrive on the looper given in onCreate; message 310 carries the raw reply
            // from sendLocTask in obj.
            super.handleMessage(msg);
            int what = msg.what;

        }
    }
}
