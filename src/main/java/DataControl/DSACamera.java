/*
 * Wraps one ZLCamera engine behind an eagerly built singleton. init loads the camera and update
 * files under a base folder, and the query, version and cloud-update methods pass through to that
 * engine; all but StartCloudUpdate skip the engine call when init has not run. CameraSearch is the
 * per-fix entry point: it packs a GPS fix and trip figures into a GpsInfo, runs a point search and
 * an interval search, and turns the result into an event object. Between calls it keeps state in
 * three places: the previous SearchStatus, used to spot the step from found to not found; the
 * AREA_CAMERA record of an open interval-speed zone with its start time; and one shared
 * DSANotifier. GetVoiceDataFromID maps a voice code to its MSG_TYPE entry in the sorted
 * g_VoiceType table.
 */
package DataControl;

import ConfigData.DSAConfig;

import android.content.Context;
import android.os.Environment;

import com.ixdavio.dsacamera.CamInfo;
import com.ixdavio.dsacamera.GpsInfo;
import com.ixdavio.dsacamera.SearchIntervalStatus;
import com.ixdavio.dsacamera.SearchStatus;
import com.ixdavio.dsacamera.ZLCamera;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import loader.DSAPoint;

import util.D_Log;
import util.ToolUtil;

/**
 * 电子眼核心类
 * 
 * */
public class DSACamera {

    private static final String Tag = "DSACamera";
    private Context mContext;
    /**
     * Null until init runs; the pass-through methods test it to decide whether to call the engine.
     */
    private ZLCamera zlcamera;
    /**
     * Set to an empty string and then the engine version in init, and refreshed by getDataVersion;
     * before init it holds Java's default null.
     */
    String version;
    /**
     * Built when the singleton is constructed, at class load, from the external storage root;
     * saveTraceLogTask writes to this path.
     */
    private String tracePath = Environment.getExternalStorageDirectory() + "/DSA/traceLog.txt";
    /**
     * Post-incremented into each trace line, so the first line written reads count = 0, the next
     * count = 1.
     */
    private int tracecount = 0;
    /**
     * Created at class load, so getInstance never returns null, but the object cannot run searches
     * until init has been called on it.
     */
    private static DSACamera instance = new DSACamera();
    /**
     * One notifier reused by every CameraSearch call; EnterEvent, PassEvent and ErrorEvent receive
     * this same reference in mDsaNotifier, so a later call changes what an earlier event's
     * notifier holds.
     */
    private DSANotifier endDsaNotifier;
    /**
     * Open-zone state: whether the car is inside an interval zone, the zone's voice code (45 to
     * 55) and the hour and minute recorded for it; created in init.
     */
    private AREA_CAMERA area_Camera;

    public AREA_CAMERA getArea_Camera() {
        return area_Camera;
    }

    /**
     * Copies the four fields into the existing record rather than keeping the caller's object.
     * area_Camera is created in init, so calling this before init throws NullPointerException.
     */
    public void setArea_Camera(AREA_CAMERA area_Camera) {
        this.area_Camera.isInAreaCamer = area_Camera.isInAreaCamer;
        this.area_Camera.wAreaCamer = area_Camera.wAreaCamer;
        this.area_Camera.nHour = area_Camera.nHour;
        this.area_Camera.nMiniute = area_Camera.nMiniute;
    }

    /**
     * Overwritten on every CameraSearch from the interval search; true only when bFindInterval
     * equals 1.
     */
    public boolean bFindAreaCamera = false;
    private OnIntervalListener onIntervalListener;

    /**
     * Accumulates entries from ZLCamera.getServerData; nothing here clears it, so keys from
     * earlier calls stay and a repeated key takes the newest value.
     */
    public HashMap<String, String> server_hashMap = new HashMap<String, String>();
    public HashMap<String, String> test_hashMap = new HashMap<String, String>();

    /**
     * Each run writes a line carrying the running trace count to tracePath through
     * ToolUtil.SaveLog, then empties test_hashMap.
     */
    Runnable saveTraceLogTask = new Runnable() {

        @Override
        public void run() {
            String content = "sendTrace count = " + (tracecount++);
            ToolUtil.SaveLog(tracePath, content, true);
            test_hashMap.clear();
        }
    };
    /**
     * Result of the previous CameraSearch, copied in by saveStatus; CameraSearch compares its
     * bFindCamera with the new result to detect that a camera has just dropped out of the search.
     */
    SearchStatus status;

    public static DSACamera getInstance() {
        return instance;
    }

    /**
     * Public even though getInstance exists; an instance built this way has its own state and
     * needs its own init.
     */
    public DSACamera() {

    }

    /**
     * Must run before CameraSearch, StartCloudUpdate and setArea_Camera, which use the engine,
     * status and area objects made here without a null test. Calling it again replaces the engine
     * and resets the previous status and the zone state.
     */
    public int init(Context context, String base_path)
    {
        zlcamera = new ZLCamera();
        status = new SearchStatus();
        area_Camera = new AREA_CAMERA();
        mContext = context;
        DSAPoint endDsaPoint = new DSAPoint();
        endDsaPoint.another_lat = 0;
        endDsaPoint.another_lng = 0;
        endDsaPoint.bAngle = 0;
        endDsaPoint.bMode = 0;
        endDsaPoint.bNoUse = 0;
        endDsaPoint.lLatitude = 0;
        endDsaPoint.lLongitude = 0;
        endDsaPoint.setVoice((short) 0);
        // Uses the current RecordIndex: 0 on the first init, because field initializers run at
        // construction, or the running count if init is called again.
        endDsaPoint.setRecordIndex(RecordIndex, (short) 0);

        endDsaNotifier = new DSANotifier(endDsaPoint);

        String camfile = "/cam.bin";
        String upfile = "/up.bin";

        // The engine's result code is returned unchanged; the version read and the
        // CameraSetSearchRange call with 1 and 149 run whatever this value is.
        int result = zlcamera.CameraInit2(context, base_path + camfile, base_path + upfile, null);
        version = "";
        version = zlcamera.CameraGetVersion();
        zlcamera.CameraSetSearchRange(1, 149);

        return result;
    }

    /**
     * Only one listener is held; setting another replaces it, and setting null stops the callbacks
     * because CameraSearch checks for null.
     */
    public void setOnIntervalListener(OnIntervalListener onIntervalListener) {
        this.onIntervalListener = onIntervalListener;
    }

    /**
     * Does nothing before init.
     */
    public void QueryTraffic()
    {
        if (zlcamera != null)
            zlcamera.QueryTraffic();
    }

    /**
     * Any exception is printed and swallowed, so the caller gets no signal that the fetch failed;
     * the instance null test only ties the static call to init having run.
     */
    public void getServerData()
    {
        try
        {
            if (zlcamera != null)
                server_hashMap.putAll(ZLCamera.getServerData());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string before init.
     */
    public String getServerTCPPackData()
    {
        if (zlcamera != null)
            return zlcamera.getServerTCPPackData();
        return "";
    }

    /**
     * Returns an empty string before init.
     */
    public String getServerHttpPackData() {
        if (zlcamera != null)
            return zlcamera.getServerHttpPackData();
        return "";
    }

    public void QueryWeather()
    {
        if (zlcamera != null)
            zlcamera.QueryWeather();
    }

    /**
     * Starts from an empty string, so callers get "" rather than null before init; after init the
     * engine's value is returned as is.
     */
    public String GetTrafficInfo()
    {
        String info = "";
        if (zlcamera != null)
            info = zlcamera.GetTrafficInfo();
        return info;
    }

    /**
     * Same pattern as GetTrafficInfo: "" before init, the engine's value after.
     */
    public String GetWeatherInfo()
    {
        String info = "";
        if (zlcamera != null)
            info = zlcamera.GetWeatherInfo();
        return info;
    }

    public void SendLocation()
    {
        if (zlcamera != null)
            zlcamera.SendLocation();
    }

    /**
     * Re-reads the version from the engine on each call and caches it. Before init it returns the
     * field's current value, which is null.
     */
    public String getDataVersion()
    {
        if (zlcamera != null)
            version = zlcamera.CameraGetVersion();
        return version;
    }

    /**
     * Same as getUpVersion except that CameraGetVersion2 gets the argument 1 instead of 0; both
     * return an empty string before init.
     */
    public String getBaseVersion()
    {
        String baseversion = "";
        if (zlcamera != null)
            baseversion = zlcamera.CameraGetVersion2(1);
        return baseversion;
    }

    public String getUpVersion()
    {
        String upversion = "";
        if (zlcamera != null)
            upversion = zlcamera.CameraGetVersion2(0);
        return upversion;
    }

    /**
     * Unlike the other pass-through methods this one has no null test, so init must have run
     * first.
     */
    public void StartCloudUpdate(String iccid, String sn)
    {
        zlcamera.StartUpdate(iccid, sn);
    }

    /**
     * 获取云端更新状态
     */
    public int GetUpdateState()
    {
        // Returns 0 before init, which a caller cannot tell apart from an engine state of 0.
        if (zlcamera != null)
            return zlcamera.GetUpdateState();
        return 0;
    }

    /**
     * Sequence number stamped on the notifier when a camera is reported. CameraSearch advances it
     * after a zone leave, a pass, a zone entry, the timed zone close and each fallback error
     * event.
     */
    private int RecordIndex = 0;

    /**
     * Called once per GPS fix. It never returns null: every path builds an event and calls
     * saveStatus first, so the next call always compares against this call's search result.
     * Coordinates, speed and height are cast to int for the engine, and drive_info is read without
     * a null check.
     */
    public MSG_TYPE CameraSearch(long lLatitude, long lLongitude, double height, short nAngle, long nSpeed, int gpsDate, int gpsTime, long ltime, DRIVE_INFO drive_info)
    {
        GpsInfo gpsinfo = new GpsInfo();
        SearchStatus cul_status = new SearchStatus();
        SearchIntervalStatus searchIntervalStatus = new SearchIntervalStatus();

        gpsinfo.bValid = 'A';
        gpsinfo.bSpeed = (int) nSpeed;
        gpsinfo.nAngle = nAngle;
        gpsinfo.lLongitude = (int) lLongitude;
        gpsinfo.lLatitude = (int) lLatitude;
        gpsinfo.naltitude = (int) height;
        gpsinfo.gpsDate = gpsDate;
        gpsinfo.gpsTime = gpsTime;
        gpsinfo.aspeed = drive_info.wAverageSpeed;
        // The int cast applies before the division, so the scaled distance is rounded to the
        // nearest thousand units: 10000 gives (10300 + 500) / 1000 = 10, and 9000 gives 9770 /
        // 1000 = 9.
        gpsinfo.lcourse = (int) (drive_info.lTotalDistance * 1.03 + 500) / 1000;
        gpsinfo.preaspeed = drive_info.wNowAverageSpeed;
        // Unlike lcourse there is no scaling or rounding; the division truncates, so 2999 gives 2.
        gpsinfo.prelcourse = (int) (drive_info.lNowDistance) / 1000;
        gpsinfo.sectraceflag = drive_info.wCount;

        if (DSAConfig.bSaveGPSLog)
        {
        }

        // The point search runs before the interval search, and both fill objects made for this
        // call only; status keeps the previous result until saveStatus runs.
        zlcamera.CameraSearch2(gpsinfo, cul_status);
        zlcamera.IntervalSearch(gpsinfo, searchIntervalStatus);

        if (searchIntervalStatus.bFindInterval == 1)
            bFindAreaCamera = true;
        else
            bFindAreaCamera = false;

        // The listener hears only fixes where the interval search found something, with a fixed
        // label string as the second argument.
        if (bFindAreaCamera && onIntervalListener != null) {
            onIntervalListener.onIntervalStatus(searchIntervalStatus, "测试");
        }

        // A camera was found. The engine's current camera record supplies eLatitude and eLongitude
        // as the notifier position and sLatitude and sLongitude as another_lat and another_lng. A
        // code matching none of the cases below, or one with no table entry, drops to the zone
        // timer and the error event.
        if (cul_status.bFindCamera == 1)
        {
            CamInfo gpsinfoBack = new CamInfo();
            zlcamera.CameraGetCurCamInfo(gpsinfoBack);
            // Codes 45 to 55 announce an interval zone: the code and wall-clock hour and minute
            // are stored, but isInAreaCamer is left as it was. The zone opens only when the camera
            // later drops out of the search. All eleven codes are in g_VoiceType, so the lookup
            // result is used without a null test.
            if (cul_status.wVoiceCode >= 45 && cul_status.wVoiceCode <= 55)
            {
                area_Camera.wAreaCamer = cul_status.wVoiceCode;
                Date curDate = new Date(System.currentTimeMillis());
                area_Camera.nHour = curDate.getHours();
                area_Camera.nMiniute = curDate.getMinutes();
                endDsaNotifier.setInAreaCamer(false);
                endDsaNotifier.lLatitude = (long) gpsinfoBack.eLatitude;
                endDsaNotifier.lLongitude = (long) gpsinfoBack.eLongitude;
                endDsaNotifier.bAngle = (short) gpsinfoBack.nAngle;
                endDsaNotifier.another_lat = (long) gpsinfoBack.sLatitude;
                endDsaNotifier.another_lng = (long) gpsinfoBack.sLongitude;
                endDsaNotifier.bMode = 1;
                endDsaNotifier.setVoice((short) cul_status.wVoiceCode);
                endDsaNotifier.setRecordIndex(RecordIndex, (short) 0);
                endDsaNotifier.setCurrentEndDis(cul_status.wDisToCamera, true);
                char wVoiceCode = (char) endDsaNotifier.getVoice();
                MSG_TYPE pType = GetVoiceDataFromID(wVoiceCode);
                int nDistance = (int) endDsaNotifier.getCurrentEndDis();
                EnterEvent event = new EnterEvent(wVoiceCode, "", pType.szType);
                event.setDistance(nDistance);
                event.mIndex = endDsaNotifier.getRecordIndex();
                event.mDsaNotifier = endDsaNotifier;
                saveStatus(cul_status);
                return event;
            } else if (cul_status.wVoiceCode > 0 && cul_status.wVoiceCode < 150 && cul_status.wVoiceCode != 131)
            {
                // Other codes from 1 to 149, except 131, are ordinary warnings. Codes the table
                // lacks, such as 78 to 80, 116 to 120 or 137 to 149, make the lookup return null,
                // and control falls through with the notifier already updated.
                endDsaNotifier.setVoice((short) cul_status.wVoiceCode);
                endDsaNotifier.setCurrentEndDis(cul_status.wDisToCamera, true);
                endDsaNotifier.setRecordIndex(RecordIndex, (short) 0);
                endDsaNotifier.setInAreaCamer(false);
                endDsaNotifier.lLatitude = (long) gpsinfoBack.eLatitude;
                endDsaNotifier.lLongitude = (long) gpsinfoBack.eLongitude;
                endDsaNotifier.bAngle = (short) gpsinfoBack.nAngle;
                endDsaNotifier.another_lat = (long) gpsinfoBack.sLatitude;
                endDsaNotifier.another_lng = (long) gpsinfoBack.sLongitude;
                char wVoiceCode = (char) endDsaNotifier.getVoice();
                // Camera codes 1 to 77 get mode 1 and higher codes get 0: code 12 gives 1, code
                // 107 gives 0.
                if (wVoiceCode >= 1 && wVoiceCode <= 77)
                    endDsaNotifier.bMode = 1;
                else
                    endDsaNotifier.bMode = 0;

                MSG_TYPE pType = GetVoiceDataFromID(wVoiceCode);
                int nDistance = (int) endDsaNotifier.getCurrentEndDis();
                if (pType != null)
                {
                    EnterEvent event = new EnterEvent(wVoiceCode, "", pType.szType);
                    event.setDistance(nDistance);
                    event.mIndex = endDsaNotifier.getRecordIndex();
                    event.mDsaNotifier = endDsaNotifier;
                    saveStatus(cul_status);

                    // A plain camera code (1 to 44 or 56 to 77) arriving while a zone is open
                    // clears the zone flag, time and code quietly; the caller still receives the
                    // EnterEvent, not a leave event.
                    if (((event.mDsaNotifier.getVoice() > 0 && event.mDsaNotifier.getVoice() < 45) || (event.mDsaNotifier.getVoice() > 55 && event.mDsaNotifier
                                    .getVoice() <= 77)) && area_Camera.isInAreaCamer)
                    {
                        area_Camera.isInAreaCamer = false;
                        area_Camera.nHour = 0;
                        area_Camera.nMiniute = 0;
                        area_Camera.wAreaCamer = 0;
                    }

                    return event;
                }
            } else if (cul_status.wVoiceCode == 0 || cul_status.wVoiceCode == 224)
            {
                // Codes 0 and 224 only refresh the distance; while a zone is open the average
                // speed is also updated from this fix and ltime.
                endDsaNotifier.setCurrentEndDis(cul_status.wDisToCamera, true);
                if (area_Camera.isInAreaCamer)
                    endDsaNotifier.CalAverageSpeed(gpsinfo, endDsaNotifier, ltime);
                DistanceEvent event = new DistanceEvent(endDsaNotifier);
                saveStatus(cul_status);
                return event;
            } else if (cul_status.wVoiceCode == 131)
            {
                // Closes the zone like the not-found 131 case below. Unlike the timed close, it
                // clears only the flag and leaves the stored hour, minute and code in place.
                area_Camera.isInAreaCamer = false;
                endDsaNotifier.setVoice((short) 131);
                endDsaNotifier.setInAreaCamer(false);
                endDsaNotifier.setCurrentEndDis(0);
                AreaCamerEvent event = new AreaCamerEvent(endDsaNotifier, false);
                RecordIndex++;
                saveStatus(cul_status);
                return event;

            }
        } else
        {
            // Because && binds tighter than ||, this reads as (the previous fix found a camera and
            // this one did not) or code 225 or code 131, so 225 and 131 act even without a
            // found-to-lost step.
            if (status.bFindCamera == 1 && cul_status.bFindCamera == 0 || (cul_status.wVoiceCode == 225 || cul_status.wVoiceCode == 131) )
            {
                // The notifier still holds the last reported code. If that was a zone code from 45
                // to 55, losing it opens the zone: the start time comes from the wall clock,
                // average tracking starts at ltime, and the first average is taken from this fix.
                if (endDsaNotifier.getVoice() >= 45 && endDsaNotifier.getVoice() <= 55)
                {
                    D_Log.i("voice = " + (int) endDsaNotifier.getVoice() + " lat = " + endDsaNotifier.lLatitude + " lng = " + endDsaNotifier.lLongitude + " anlat = "
                                    + endDsaNotifier.another_lat + " an_lng = " + endDsaNotifier.another_lng + " curlat = " + lLatitude + " curlng = " + lLongitude);

                    Date curDate = new Date(System.currentTimeMillis());
                    area_Camera.nHour = curDate.getHours();
                    area_Camera.nMiniute = curDate.getMinutes();
                    area_Camera.isInAreaCamer = true;
                    endDsaNotifier.EnterCalAverage(true, ltime);
                    endDsaNotifier.CalAverageSpeed(gpsinfo, endDsaNotifier, ltime);
                    endDsaNotifier.setInAreaCamer(true);
                    endDsaNotifier.setCurrentEndDis(0);
                    AreaCamerEvent event = new AreaCamerEvent(endDsaNotifier, true);
                    RecordIndex++;
                    saveStatus(cul_status);
                    return event;
                } else if (cul_status.wVoiceCode == 131)
                {
                    area_Camera.isInAreaCamer = false;
                    endDsaNotifier.setVoice((short) 131);
                    endDsaNotifier.setInAreaCamer(false);
                    endDsaNotifier.setCurrentEndDis(0);
                    AreaCamerEvent event = new AreaCamerEvent(endDsaNotifier, false);
                    RecordIndex++;
                    saveStatus(cul_status);
                    return event;
                } else if (cul_status.wVoiceCode == 225)
                {
                    // Code 225 yields a pass event built from the code still held by the notifier,
                    // with the distance zeroed and pass reason 0.
                    endDsaNotifier.setCurrentEndDis(0);
                    PassEvent event = new PassEvent((char) endDsaNotifier.getVoice(), "", "已通过");
                    event.setmPassReason(0);
                    event.mIndex = endDsaNotifier.getRecordIndex();
                    event.mDsaNotifier = endDsaNotifier;
                    RecordIndex++;
                    saveStatus(cul_status);
                    return event;
                }
            }
        }

        // Keeps sending the in-zone event for at most 10 minutes after the stored hour and minute.
        // The difference is taken in minutes of the day, with a day added once midnight passes:
        // entering at 23:58 and checking at 00:03 gives 5.
        if (area_Camera.isInAreaCamer)
        {
            // Uses the device clock, not the gpsTime passed in, so the window follows the phone's
            // local time.
            int nHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int nMiniute = Calendar.getInstance().get(Calendar.MINUTE);
            int nMinutes = nHour * 60 + nMiniute - area_Camera.nHour * 60 - area_Camera.nMiniute;
            if (nMinutes < 0)
                nMinutes += 24 * 60;
            // Inside the window each fix returns an in-zone event. The stored zone code is put
            // back on the notifier because earlier steps in this call may have set another code.
            // RecordIndex is not advanced here.
            if (nMinutes <= 10)
            {
                boolean bOverSpeed = false;
                int currentspeed = gpsinfo.bSpeed;
                if (currentspeed > endDsaNotifier.getSpeedLimit())
                    bOverSpeed = true;

                endDsaNotifier.CalAverageSpeed(gpsinfo, endDsaNotifier, ltime);
                endDsaNotifier.setInAreaCamer(true);
                endDsaNotifier.setCurrentEndDis(0);
                endDsaNotifier.setVoice((short) area_Camera.wAreaCamer);
                AreaCamerEvent event = new AreaCamerEvent(endDsaNotifier, true);
                saveStatus(cul_status);
                return event;
            } else
            {
                // After the window the zone closes as if code 131 had arrived: all four area
                // fields are reset, the notifier gets 131 and a leave event is returned.
                if (area_Camera.isInAreaCamer)
                {
                    area_Camera.isInAreaCamer = false;
                    area_Camera.nHour = 0;
                    area_Camera.nMiniute = 0;
                    area_Camera.wAreaCamer = 0;
                    endDsaNotifier.setVoice((short) 131);
                    endDsaNotifier.setInAreaCamer(false);
                    endDsaNotifier.setCurrentEndDis(0);
                    AreaCamerEvent event = new AreaCamerEvent(endDsaNotifier, false);
                    RecordIndex++;
                    saveStatus(cul_status);
                    return event;
                }

            }
        }

        // Fallback when no case produced an event: an ErrorEvent carrying the notifier's current
        // code. It also advances RecordIndex, so a run of fixes with nothing found bumps it on
        // each call.
        ErrorEvent event = new ErrorEvent((char) endDsaNotifier.getVoice(), "", "error");
        event.mDsaNotifier = endDsaNotifier;
        RecordIndex++;

        saveStatus(cul_status);
        return event;
    }

    /**
     * Copies the five result fields into the long-lived status so the per-call object can be
     * dropped; the next CameraSearch relies on bFindCamera for its found-to-lost test.
     */
    private void saveStatus(SearchStatus cul_status)
    {
        status.bCameraSpeedLimite = cul_status.bCameraSpeedLimite;
        status.bFindCamera = cul_status.bFindCamera;
        status.wDisToCamera = cul_status.wDisToCamera;
        status.wUserCameraIndex = cul_status.wUserCameraIndex;
        status.wVoiceCode = cul_status.wVoiceCode;

    }

    /**
     * Binary search that moves a bound to the probe index itself rather than one past it. The loop
     * therefore stops when the bounds are equal or adjacent, and both remaining candidates are
     * checked afterwards. With 177 entries the first probe is index 88 (code 92). Looking up 80
     * narrows to indexes 76 and 77 (codes 77 and 81) and returns null, so callers must handle
     * null.
     */
    public static MSG_TYPE GetVoiceDataFromID(char wID)
    {
        int nMin = 0, nMax = DSACamera.g_nVoiceTypeNum - 1, nIndex = 0;

        nIndex = (nMin + nMax) >> 1;

        while (nMin != nIndex && nMax != nIndex)
        {
            if (DSACamera.g_VoiceType[nIndex].wMSGType == wID)
                return DSACamera.g_VoiceType[nIndex];
            else if (DSACamera.g_VoiceType[nIndex].wMSGType > wID)
                nMax = nIndex;
            else
                nMin = nIndex;
            nIndex = (nMin + nMax) >> 1;
        }

        if (DSACamera.g_VoiceType[nMin].wMSGType == wID)
            return DSACamera.g_VoiceType[nMin];
        else if (DSACamera.g_VoiceType[nMax].wMSGType == wID)
            return DSACamera.g_VoiceType[nMax];
        else
            return null;
    }

    /**
     * Must stay in ascending code order with each code listed once, because GetVoiceDataFromID
     * bisects it; some ranges, such as 78 to 80 and 116 to 120, have no entries.
     */
    public static final MSG_TYPE g_VoiceType[] = { new MSG_TYPE((char) 1, "前", "有闯红灯照相"),
            new MSG_TYPE((char) 2, "前", "有闯红灯照相限速30公里"),
            new MSG_TYPE((char) 3, "前", "有闯红灯照相限速40公里"),
            new MSG_TYPE((char) 4, "前", "有闯红灯照相限速50公里"),
            new MSG_TYPE((char) 5, "前", "有闯红灯照相限速60公里"),
            new MSG_TYPE((char) 6, "前", "有闯红灯照相限速70公里"),
            new MSG_TYPE((char) 7, "前", "有闯红灯照相限速80公里"),
            new MSG_TYPE((char) 8, "前", "有闯红灯照相限速90公里"),
            new MSG_TYPE((char) 9, "前", "有闯红灯照相限速100公里"),
            new MSG_TYPE((char) 10, "前", "有闯红灯照相限速110公里"),
            new MSG_TYPE((char) 11, "前", "有闯红灯照相限速120公里"),
            new MSG_TYPE((char) 12, "前", "有测速照相"),
            new MSG_TYPE((char) 13, "前", "有测速照相限速30公里"),
            new MSG_TYPE((char) 14, "前", "有测速照相限速40公里"),
            new MSG_TYPE((char) 15, "前", "有测速照相限速50公里"),
            new MSG_TYPE((char) 16, "前", "有测速照相限速60公里"),
            new MSG_TYPE((char) 17, "前", "有测速照相限速70公里"),
            new MSG_TYPE((char) 18, "前", "有测速照相限速80公里"),
            new MSG_TYPE((char) 19, "前", "有测速照相限速90公里"),
            new MSG_TYPE((char) 20, "前", "有测速照相限速100公里"),
            new MSG_TYPE((char) 21, "前", "有测速照相限速110公里"),
            new MSG_TYPE((char) 22, "前", "有测速照相限速120公里"),
            new MSG_TYPE((char) 23, "前方", "为流动测速区"),
            new MSG_TYPE((char) 24, "前方", "为流动测速区限速30公里"),
            new MSG_TYPE((char) 25, "前方", "为流动测速区限速40公里"),
            new MSG_TYPE((char) 26, "前方", "为流动测速区限速50公里"),
            new MSG_TYPE((char) 27, "前方", "为流动测速区限速60公里"),
            new MSG_TYPE((char) 28, "前方", "为流动测速区限速70公里"),
            new MSG_TYPE((char) 29, "前方", "为流动测速区限速80公里"),
            new MSG_TYPE((char) 30, "前方", "为流动测速区限速90公里"),
            new MSG_TYPE((char) 31, "前方", "为流动测速区限速100公里"),
            new MSG_TYPE((char) 32, "前方", "为流动测速区限速110公里"),
            new MSG_TYPE((char) 33, "前方", "为流动测速区限速120公里"),
            new MSG_TYPE((char) 34, "前", "有高架桥上测速"),
            new MSG_TYPE((char) 35, "前", "有高架桥上测速照相限速30公里"),
            new MSG_TYPE((char) 36, "前", "有高架桥上测速照相限速40公里"),
            new MSG_TYPE((char) 37, "前", "有高架桥上测速照相限速50公里"),
            new MSG_TYPE((char) 38, "前", "有高架桥上测速照相限速60公里"),
            new MSG_TYPE((char) 39, "前", "有高架桥上测速照相限速70公里"),
            new MSG_TYPE((char) 40, "前", "有高架桥上测速照相限速80公里"),
            new MSG_TYPE((char) 41, "前", "有高架桥上测速照相限速90公里"),
            new MSG_TYPE((char) 42, "前", "有高架桥上测速照相限速100公里"),
            new MSG_TYPE((char) 43, "前", "有高架桥上测速照相限速110公里"),
            new MSG_TYPE((char) 44, "前", "有高架桥上测速照相限速120公里"),

            new MSG_TYPE((char) 45, "前方", "进入区间测速"),
            new MSG_TYPE((char) 46, "前方", "进入区间测速路段限速30公里"),
            new MSG_TYPE((char) 47, "前方", "进入区间测速路段限速40公里"),
            new MSG_TYPE((char) 48, "前方", "进入区间测速路段限速50公里"),
            new MSG_TYPE((char) 49, "前方", "进入区间测速路段限速60公里"),
            new MSG_TYPE((char) 50, "前方", "进入区间测速路段限速70公里"),
            new MSG_TYPE((char) 51, "前方", "进入区间测速路段限速80公里"),
            new MSG_TYPE((char) 52, "前方", "进入区间测速路段限速90公里"),
            new MSG_TYPE((char) 53, "前方", "进入区间测速路段限速100公里"),
            new MSG_TYPE((char) 54, "前方", "进入区间测速路段限速110公里"),
            new MSG_TYPE((char) 55, "前方", "进入区间测速路段限速120公里"),
            new MSG_TYPE((char) 56, "前方", "右侧辅道为流动测速"),
            new MSG_TYPE((char) 57, "前方", "右侧辅道为流动测速区限速30公里"),
            new MSG_TYPE((char) 58, "前方", "右侧辅道为流动测速区限速40公里"),
            new MSG_TYPE((char) 59, "前方", "右侧辅道为流动测速区限速50公里"),
            new MSG_TYPE((char) 60, "前方", "右侧辅道为流动测速区限速60公里"),
            new MSG_TYPE((char) 61, "前方", "右侧辅道为流动测速区限速70公里"),
            new MSG_TYPE((char) 62, "前方", "右侧辅道为流动测速区限速80公里"),
            new MSG_TYPE((char) 63, "前方", "右侧辅道为流动测速区限速90公里"),
            new MSG_TYPE((char) 64, "前方", "右侧辅道为流动测速区限速100公里"),
            new MSG_TYPE((char) 65, "前方", "右侧辅道为流动测速区限速110公里"),
            new MSG_TYPE((char) 66, "前方", "右侧辅道为流动测速区限速120公里"),
            new MSG_TYPE((char) 67, "前方", "右侧辅道有超速照相"),
            new MSG_TYPE((char) 68, "前方", "右侧辅道有测速照相限速30公里"),
            new MSG_TYPE((char) 69, "前方", "右侧辅道有测速照相限速40公里"),
            new MSG_TYPE((char) 70, "前方", "右侧辅道有测速照相限速50公里"),
            new MSG_TYPE((char) 71, "前方", "右侧辅道有测速照相限速60公里"),
            new MSG_TYPE((char) 72, "前方", "右侧辅道有测速照相限速70公里"),
            new MSG_TYPE((char) 73, "前方", "右侧辅道有测速照相限速80公里"),
            new MSG_TYPE((char) 74, "前方", "右侧辅道有测速照相限速90公里"),
            new MSG_TYPE((char) 75, "前方", "右侧辅道有测速照相限速100公里"),
            new MSG_TYPE((char) 76, "前方", "右侧辅道有测速照相限速110公里"),
            new MSG_TYPE((char) 77, "前方", "右侧辅道有测速照相限速120公里"),
            new MSG_TYPE((char) 81, "前方", "有电子监控"),
            new MSG_TYPE((char) 82, "前方", "为临时停车禁止路段"),
            new MSG_TYPE((char) 83, "前方", "为禁止越线变换车道禁止路段"),
            new MSG_TYPE((char) 84, "前方", "为单行道请勿逆向行驶"),
            new MSG_TYPE((char) 85, "前方", "禁止左转弯"),
            new MSG_TYPE((char) 86, "前方", "禁止右转弯"),
            new MSG_TYPE((char) 87, "前方", "禁止调头"),
            new MSG_TYPE((char) 88, "前方", "为禁行路段"),
            new MSG_TYPE((char) 89, "前方", "为铁路道口"),
            new MSG_TYPE((char) 90, "前方", "右侧有公交车道照相请勿越线行驶"),
            new MSG_TYPE((char) 91, "前方", "为多雾路段"),
            new MSG_TYPE((char) 92, "前方", "为落石路段"),
            new MSG_TYPE((char) 93, "前方", "为事故多发路段请小心驾驶"),
            new MSG_TYPE((char) 94, "前方", "为急下坡路段请减速慢行"),
            new MSG_TYPE((char) 95, "前方", "为交流道"),
            new MSG_TYPE((char) 96, "前方", "为系统交流道"),
            new MSG_TYPE((char) 97, "前方", "为机场路段"),
            new MSG_TYPE((char) 98, "前方", "为学校路段"),
            new MSG_TYPE((char) 99, "前方", "为商场路段"),
            new MSG_TYPE((char) 100, "前方", "为违规稽查路段"),
            new MSG_TYPE((char) 101, "前方", "为违规酒测速路段"),
            new MSG_TYPE((char) 102, "前方", "为省政府"),
            new MSG_TYPE((char) 103, "前方", "为市政府"),
            new MSG_TYPE((char) 104, "前方", "为县政府"),
            new MSG_TYPE((char) 105, "前方", "为交警局请减速慢行"),
            new MSG_TYPE((char) 106, "前方", "为火车站"),
            new MSG_TYPE((char) 107, "前方", "有加油站"),
            new MSG_TYPE((char) 108, "前方", "有收费站"),
            new MSG_TYPE((char) 109, "前", "有休息站"),
            new MSG_TYPE((char) 110, "前", "有隧道请开头灯"),
            new MSG_TYPE((char) 111, "前", "有地下道请开头灯"),
            new MSG_TYPE((char) 112, "前方", "为省交界处"),
            new MSG_TYPE((char) 113, "前方", "为市交界处"),
            new MSG_TYPE((char) 114, "前方", "为县交界处"),
            new MSG_TYPE((char) 115, "前方", "为高速出口"),
            new MSG_TYPE((char) 121, "前方", "为急转弯路段"),
            new MSG_TYPE((char) 122, "前方", "有加气站"),
            new MSG_TYPE((char) 123, "前方", "有汽车美容装饰中心"),
            new MSG_TYPE((char) 124, "前方", "有汽车修理厂"),
            new MSG_TYPE((char) 125, "前方", "有汽车站"),
            new MSG_TYPE((char) 126, "前方", "为风景区"),
            new MSG_TYPE((char) 127, "前方", "为山区路段请减速慢行"),
            new MSG_TYPE((char) 128, "前方", "为冰雪路段请小心驾驶"),
            new MSG_TYPE((char) 129, "前方", "有检查站请减速慢行"),
            new MSG_TYPE((char) 130, "前方", "桥下有闯红灯照相"),
            new MSG_TYPE((char) 131, "", "已离开区间测速路段"),
            new MSG_TYPE((char) 132, "前方", "右侧辅道有闯红灯照相"),
            new MSG_TYPE((char) 133, "前方", "为示例升级服务站"),
            new MSG_TYPE((char) 134, "前方", "为示例区域服务中心"),
            new MSG_TYPE((char) 135, "前方", "为外地车限行区域"),
            new MSG_TYPE((char) 136, "前方", "为本市单双号限行区域"),
            new MSG_TYPE((char) 151, "", "您已超速请小心驾驶"),
            new MSG_TYPE((char) 152, "", "警示取消"),
            new MSG_TYPE((char) 153, "", "您的数据授权即将过期请及时更新"),
            new MSG_TYPE((char) 154, "", "您的数据授权已过期请及时更新"),
            new MSG_TYPE((char) 155, "", "长时间驾驶非常危险"),
            new MSG_TYPE((char) 156, "", "请休息一下再行驶"),

            new MSG_TYPE((char) 169, "", "请注意雷达探测工作异常"),
            new MSG_TYPE((char) 172, "", "侦测到雷达信号K频"),
            new MSG_TYPE((char) 173, "", "侦测到雷达信号X频"),
            new MSG_TYPE((char) 174, "", "侦测到雷达信号KA频"),
            new MSG_TYPE((char) 175, "", "侦测到雷达信号KU频"),
            new MSG_TYPE((char) 176, "", "侦测到雷达信号镭射"),
            new MSG_TYPE((char) 181, "", "现在时间凌晨0点整"),
            new MSG_TYPE((char) 182, "", "现在时间凌晨1点整"),
            new MSG_TYPE((char) 183, "", "现在时间凌晨两点整"),
            new MSG_TYPE((char) 184, "", "现在时间凌晨3点整"),
            new MSG_TYPE((char) 185, "", "现在时间凌晨4点整"),
            new MSG_TYPE((char) 186, "", "现在时间凌晨5点整"),
            new MSG_TYPE((char) 187, "", "现在时间早晨6点整"),
            new MSG_TYPE((char) 188, "", "现在时间早晨7点整"),
            new MSG_TYPE((char) 189, "", "现在时间上午8点整"),
            new MSG_TYPE((char) 190, "", "现在时间上午9点整"),
            new MSG_TYPE((char) 191, "", "现在时间上午十点整"),
            new MSG_TYPE((char) 192, "", "现在时间上午11点整"),
            new MSG_TYPE((char) 193, "", "现在时间中午12点整"),
            new MSG_TYPE((char) 194, "", "现在时间下午1点整"),
            new MSG_TYPE((char) 195, "", "现在时间下午两点整"),
            new MSG_TYPE((char) 196, "", "现在时间下午3点整"),
            new MSG_TYPE((char) 197, "", "现在时间下午4点整"),
            new MSG_TYPE((char) 198, "", "现在时间下午5点整"),
            new MSG_TYPE((char) 199, "", "现在时间下午6点整"),
            new MSG_TYPE((char) 200, "", "现在时间晚上7点整"),
            new MSG_TYPE((char) 201, "", "现在时间晚上8点整"),
            new MSG_TYPE((char) 202, "", "现在时间晚上9点整"),
            new MSG_TYPE((char) 203, "", "现在时间晚上十点整"),
            new MSG_TYPE((char) 204, "", "现在时间晚上11点整"),

            new MSG_TYPE((char) 208, "", "您已超速请小心驾驶"),
            new MSG_TYPE((char) 211, "", "示例驾驶安全预警系统启动中"),
            new MSG_TYPE((char) 212, "", "系统正常祝您旅途平安"),
            new MSG_TYPE((char) 220, "", "dididi"),
            new MSG_TYPE((char) 222, "", "修订坐标"),
            new MSG_TYPE((char) 223, "", "自建坐标"),
            new MSG_TYPE((char) 224, "", "second"),
            new MSG_TYPE((char) 225, "", "pass"),
            new MSG_TYPE((char) 226, "", "di"),
            new MSG_TYPE((char) 227, "", "first"),
            new MSG_TYPE((char) 228, "", "数据自动更新成功"),
            new MSG_TYPE((char) 230, "", "雷达连接正常"),
            new MSG_TYPE((char) 231, "", "发现雷达信号"),};

    /**
     * Derived from the array, so adding entries needs no change here; the current table gives 177.
     */
    public static final int g_nVoiceTypeNum = g_VoiceType.length;

}
