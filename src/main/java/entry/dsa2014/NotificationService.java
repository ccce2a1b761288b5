/*
 * Keeps a sticky foreground service running that holds the radar RF port open, relays broadcasts
 * from navigation apps and from the app itself, and tracks the SIM card's remaining subscription
 * time. onCreate shows the foreground notification and opens the radar. It then registers two
 * receivers, starts the SIM lookup and starts a speed/angle broadcast timer. onDestroy undoes
 * these steps. The SIM path runs getHDSCSimTask, then getMD5HDSCSim, then parseSimDetails, then
 * dueSimNotice, then doDueDay, and static DSAConfig flags make each reminder threshold fire once.
 * State is shared through EntryApp fields and a Handler on the thread that creates the service.
 */
package entry.dsa2014;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import DataControl.CSysCtrl;
import DataControl.DSACamera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import datautil.MapManager;
import datautil.MxTurning_Info;
import datautil.RadarCTR;
import datautil.SimDetails;
import datautil.TraceInfo;

import synoMex.RadarInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import util.D_Log;
import util.NetUtils;
import util.SpeakTTS;
import util.ToolUtil;
import util.WebServiceUtils;
import util.okHttpUtils;

/**
 * 前台通知服务
 */
public class NotificationService extends Service {
    /**
     * Id used both to post the foreground notification and to cancel it in stopForegroundCompat,
     * so the two calls must use the same value.
     */
    private static final int NOTIFICATION_ID = 101;
    private NotificationManager mNM;
    /**
     * Parameter lists passed to getMethod so reflection finds the exact Service overloads:
     * setForeground(boolean), startForeground(int, Notification) and stopForeground(boolean).
     */
    @SuppressWarnings("rawtypes")
    private static final Class[] mSetForegroundSignature = new Class[]{
            boolean.class};
    @SuppressWarnings("rawtypes")
    private static final Class[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    @SuppressWarnings("rawtypes")
    private static final Class[] mStopForegroundSignature = new Class[]{boolean.class};

    /**
     * Resolved in onCreate; a null start/stop pair means the setForeground fallback is used
     * instead.
     */
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Reused argument arrays, refilled before each reflective call, so no new array is built per
     * call.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    private static boolean DEBUG = false;
    private CSysCtrl mCSysCtrl;
    private NotificationBroadcastReceiver notificationBroadcastReceiver;
    /**
     * Guards OpenRFPort in onCreate; onDestroy clears it after closing the port.
     */
    public boolean isRFopen = false;
    private MxNaviReceiver mxNaviReceiver;
    private String Tag = "NotificationService";
    private EntryApp _entryApp;
    private SpeakTTS _speakTTS;
    private Handler mHandler = new Handler();

    // 获取SIM卡详情,SIM卡号未就绪时5秒后重试
    Runnable getHDSCSimTask = new Runnable() {
        // Polls until EntryApp.SimNum is filled, rechecking every 5 seconds; once set it makes a
        // single web request and does not repost itself.
        public void run() {
            if (_entryApp.SimNum != null) {
                getMD5HDSCSim(_entryApp.SimNum, "TOKEN_SALT_PLACEHOLDER",
                        "GetSimDetailsRequest", "sim");
            } else {
                mHandler.postDelayed(getHDSCSimTask, 1000 * 5);
            }
        }
    };

    private Timer sendSpeedAngleTimer;
    /**
     * Scheduled in onCreate with a 1 s initial delay and a 3 s period; it runs on the Timer's own
     * thread and only reads the current speed and angle from EntryApp.
     */
    TimerTask sendSpeedAngleTask = new TimerTask() {
        @Override
        public void run() {
            Intent intent = new Intent("android.dsa.view.send.speedAngle");
            intent.putExtra("speed", _entryApp.iSpeed);
            intent.putExtra("angle", _entryApp.sAngle);
            NotificationService.this.sendBroadcast(intent);
        }
    };
    /**
     * Posted 60 s after doDueDay shows the due dialog, so the dialog closes itself if the user has
     * not dismissed it.
     */
    Runnable checkDueDialogTask = new Runnable() {
        @Override
        public void run() {
            if (MyWindowManager.dueDialogIsShowing()) {
                MyWindowManager.removeDueDialog(getApplicationContext());
            }
        }
    };
    private DSACamera _dsaCamera;
    private int counti = 0;
    /**
     * Posted 2 s after the delay-open-radar broadcast; it re-evaluates radar control for the
     * current flow mode and clears the radar's TTS-off flag so voice prompts resume.
     */
    Runnable openRadarTask = new Runnable() {
        @Override
        public void run() {
            RadarCTR.JudgeRadarCTR(getApplicationContext(), ConfigDataManage.getInstance().getFlowModeIdx());
            D_Log.i("ConfigDataManage.getInstance().getFlowModeIdx() = " + ConfigDataManage.getInstance().getFlowModeIdx());
            RadarInstance.getInstance().bTts_off = false;
        }
    };

    public NotificationService() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and so reopens the radar and reregisters the receivers.
        return Service.START_STICKY;
    }

    /**
     * Reflection failures are only logged, so a failed foreground call does not crash the service;
     * the service simply may not become foreground.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            D_Log.i("ApiDemos", "Unable to invoke method" + e);
        } catch (IllegalAccessException e) {
            D_Log.i("ApiDemos", "Unable to invoke method" + e);
        }
    }

    /**
     * Prefers the reflected startForeground; otherwise it marks the service foreground through
     * setForeground and posts the notification itself through NotificationManager.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * Counterpart of startForegroundCompat, called from onDestroy; passing true to stopForeground
     * also removes the notification.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API. Note to cancel BEFORE changing the
        // foreground state, since we could be killed at that point.
        mNM.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before startForegroundCompat, whose fallback path posts through mNM.
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // getMethod searches public methods including inherited Service ones, so this finds
            // the framework methods rather than anything declared here.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // If either lookup fails both are cleared, so start and stop always take the same
            // path.
            mStopForeground = mStartForeground = null;
        }
        try {
            mSetForeground = getClass().getMethod("setForeground",
                    mSetForegroundSignature);
        } catch (NoSuchMethodException e) {
            // A missing setForeground is tolerated only when startForeground was found; with
            // neither method the service cannot go foreground and creation fails.
            if (mStartForeground == null)
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
        }

        // Tapping the ongoing notification opens MainActivity.
        Intent intent = new Intent(this, MainActivity.class);

        Notification.Builder nb = new Notification.Builder(this);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        nb.setContentIntent(contentIntent);
        nb.setSmallIcon(R.drawable.ic_launcher);
        nb.setContentTitle(getText(R.string.app_name_dsa));
        nb.setContentText("正在运行中...");
        Notification notification = nb.build();
        // These singletons and the EntryApp reference are obtained before any timer, task or
        // receiver that reads them is started below.
        _dsaCamera = DSACamera.getInstance();
        mCSysCtrl = CSysCtrl.getInstance(getApplicationContext());
        _entryApp = (EntryApp) getApplication();
        _speakTTS = SpeakTTS.getInstance(getApplicationContext());
        startForegroundCompat(NOTIFICATION_ID, notification);

        // The radar is given the system controller and context before its port is opened.
        RadarInstance.getInstance().Init(CSysCtrl.getInstance(this),
                this.getApplicationContext());
        if (!isRFopen) {
            isRFopen = true;
            RadarInstance.getInstance().OpenRFPort();
        }

        // Applies the radar control for the current flow mode once at startup; the same call is
        // repeated later by openRadarTask.
        RadarCTR.JudgeRadarCTR(this, ConfigDataManage.getInstance()
                .getFlowModeIdx());

        // 注册导航广播监听
        mxNaviReceiver = new MxNaviReceiver();

        // The filter comes from MapManager, so the set of navigation actions handled by
        // MxNaviReceiver is defined there, not here.
        IntentFilter interntfilter = MapManager.InitFilter();
        registerReceiver(mxNaviReceiver, interntfilter);
        // Handles three app actions: send a query, delay-open the radar (which also reschedules
        // the SIM lookup), and reply with driver statistics.
        notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dsa.com.action.Send_Query");
        intentFilter.addAction("dsa.intent.action.delay.open.radar");
        intentFilter.addAction("com.action.dsa.get.driver_info");
        registerReceiver(notificationBroadcastReceiver, intentFilter);
        // Starts the SIM lookup immediately; the task keeps retrying itself until a SIM number is
        // available.
        mHandler.post(getHDSCSimTask);
        // 定时广播速度和方向
        if (sendSpeedAngleTimer == null) {
            // The null check keeps a second Timer from being created for the same service
            // instance.
            sendSpeedAngleTimer = new Timer();
            sendSpeedAngleTimer.schedule(sendSpeedAngleTask, 1000, 3000);
        }
    }

    /**
     * 获得SIM 卡详情
     *
     * @param value  SIM卡号
     * @param key    在卡号后面拼接后生成token的字符串
     * @param method 调用服务器接口的 方法名
     * @param params 卡号请求参数的key值,如 "sim"
     */
    public void getMD5HDSCSim(String value, String key, final String method, String params) {

        // Request parameters: "token" plus the caller-chosen key (such as "sim") mapped to the
        // card number.
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // The token is the uppercase MD5 of the card number with the key string appended, so the
        // server can check it against the same number.
        String MD5Token = ToolUtil.md5UpperCase(value + key);
        hashMap.put("token", MD5Token);
        hashMap.put(params, value);// 需要发送的参数

        D_Log.i("simNum = " + value);

        WebServiceUtils.callWebService("http://service.example/Service.asmx", method,
                hashMap, "http://tempuri.org/", new WebServiceUtils.WebServiceCallBack() {

                    public void callBack(SoapObject result) {
                        // 处理返回结果
                        if (result != null) {
                            Gson gson = new Gson();
                            D_Log.i(result.toString());

                            // Only GetSimDetailsRequest replies are parsed; the first SOAP
                            // property holds JSON that maps onto SimDetails.
                            if (method.equals("GetSimDetailsRequest")) {
                                SimDetails _SimDetails = gson.fromJson(result.getProperty(0).toString(), SimDetails.class);
                                parseSimDetails(_SimDetails);
                            }
                        } else {
                            D_Log.i("----------->result === null");
                        }
                    }
                });
    }


    /**
     * Applies a successful reply (err "0") to EntryApp: for type A cards it computes the remaining
     * time and may trigger a due reminder; for type L cards it shows the remaining data flow.
     * Other types only clear simCardType.
     */
    public void parseSimDetails(SimDetails _SimDetails) {

        if (_SimDetails.getErr().equals("0")) {
            D_Log.i("type = " + _SimDetails.getType() + " annualFee = " + _SimDetails.getAnnualFee() + " time = " + _SimDetails.getTime());
            String simCardType = "";
            long DayCount = -1;
            if (_SimDetails.getType().equals("A")) {
                // A package card has a non-empty annual fee or music fee; the annual fee wins when
                // both are present, and a card with neither is a basic card whose DayCount stays
                // -1.
                if (!_SimDetails.getAnnualFee().equals("") || !_SimDetails.getMusicFee().equals("")) {
                    if (!_SimDetails.getAnnualFee().equals("")) {
                        simCardType = "套餐卡";
                        DayCount = ToolUtil.getDayCount(_SimDetails.getTime(), _SimDetails.getAnnualFee());
                    } else if (!_SimDetails.getMusicFee().equals("")) {
                        simCardType = "套餐卡";
                        DayCount = ToolUtil.getDayCount(_SimDetails.getTime(), _SimDetails.getMusicFee());
                    }
                } else {
                    simCardType = "基础卡";
                }

                String daycount;
                if (DayCount != -1) {
                    // DayCount is split as milliseconds, for example 190,800,000 gives 190,800,000
                    // / 86,400,000 = 2 days and (190,800,000 / 3,600,000) % 24 = 5 hours.
                    int days = (int) (DayCount / (1000 * 60 * 60 * 24));
                    int hour = (int) ((DayCount / (1000 * 60 * 60)) % 24);// 小时

                    dueSimNotice(days);
                    daycount = "剩余" + days + "天" + hour + "小时";
                    D_Log.i(daycount);
                    _entryApp.simLimitDay = days;
                } else {
                    // The -1 sentinel reaches dueSimNotice as a non-positive day count, so an
                    // expired or unrecharged card is reminded on every check.
                    dueSimNotice((int) DayCount);
                    if (simCardType.equals("基础卡")) {
                        daycount = "请充值";
                    } else {
                        daycount = "已过期";
                    }
                }

                _entryApp.restDaysText = daycount;

            } else if (_SimDetails.getType().equals("L")) {
                simCardType = "流量卡";
                String daycount;
                // Residual flow is parsed as a double, so a non-numeric string throws here.
                if (Double.valueOf(_SimDetails.getResidualFlow()) > 0) {
                    daycount = "剩余流量:" + _SimDetails.getResidualFlow() + "M";
                } else {
                    daycount = "无剩余流量，请充值";
                }
                _entryApp.restDaysText = daycount;
            }

            // Set after the type branches; any type other than A or L leaves it as an empty
            // string.
            _entryApp.simCardType = simCardType;
        } else {
            // A non-zero err leaves every EntryApp field unchanged.
            D_Log.i("result = " + _SimDetails.getResult() + " time = " + _SimDetails.getTime());
        }
    }

    // 按剩余天数的各阈值只提示一次,并更新 DSAConfig 中 bDueTips 的值;已过期则每次都提示
    public void dueSimNotice(int restDays) {

        // Over 20 days all flags are cleared, so after a recharge every threshold can fire again.
        if (restDays > 20) {
            DSAConfig.bDueTips20 = false;
            DSAConfig.bDueTips10 = false;
            DSAConfig.bDueTips5 = false;
            DSAConfig.bDueTips4 = false;
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;
        } else if (restDays <= 20 && restDays > 10) {
            DSAConfig.bDueTips10 = false;
            DSAConfig.bDueTips5 = false;
            DSAConfig.bDueTips4 = false;
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;

            // Each band clears the flags of the lower bands and fires only when its own flag is
            // unset. For example, 15 days shows once and sets bDueTips20; a later 14 does nothing;
            // then 8 fires again through bDueTips10.
            if (!DSAConfig.bDueTips20) {
                DSAConfig.bDueTips20 = true;
                doDueDay(restDays);
            }

        } else if (restDays <= 10 && restDays > 5) {
            // Days 6 to 10 share the bDueTips10 flag, while days 5 down to 1 each have their own
            // flag and fire once each.
            DSAConfig.bDueTips5 = false;
            DSAConfig.bDueTips4 = false;
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;
            if (!DSAConfig.bDueTips10) {
                DSAConfig.bDueTips10 = true;
                doDueDay(restDays);
            }
        } else if (restDays == 5) {
            DSAConfig.bDueTips4 = false;
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;

            if (!DSAConfig.bDueTips5) {
                DSAConfig.bDueTips5 = true;
                doDueDay(restDays);
            }
        } else if (restDays == 4) {
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;

            if (!DSAConfig.bDueTips4) {
                DSAConfig.bDueTips4 = true;
                doDueDay(restDays);
            }

        } else if (restDays == 3) {

            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;
            if (!DSAConfig.bDueTips3) {
                DSAConfig.bDueTips3 = true;
                doDueDay(restDays);
            }

        } else if (restDays == 2) {
            DSAConfig.bDueTips1 = false;
            if (!DSAConfig.bDueTips2) {
                DSAConfig.bDueTips2 = true;
                doDueDay(restDays);
            }

        } else if (restDays == 1) {

            if (!DSAConfig.bDueTips1) {
                DSAConfig.bDueTips1 = true;
                doDueDay(restDays);
            }

        } else if (restDays <= 0) {
            // At zero or below all flags are reset and the reminder is shown on every call, with
            // no once-only guard.
            DSAConfig.bDueTips20 = false;
            DSAConfig.bDueTips10 = false;
            DSAConfig.bDueTips5 = false;
            DSAConfig.bDueTips4 = false;
            DSAConfig.bDueTips3 = false;
            DSAConfig.bDueTips2 = false;
            DSAConfig.bDueTips1 = false;
            doDueDay(restDays);
        }

    }

    /**
     * @param restDays 剩余天数
     */
    public void doDueDay(int restDays) {
        // Each output is controlled by its own switch: bShowDue for the floating dialog and
        // bSpeakDue for the TTS announcement.
        if (DSAConfig.bShowDue) {
            MyWindowManager.showDueDialog(this);
            MyWindowManager.setDueText(getDueString(restDays));
            // Removing any pending close before reposting restarts the 60 s auto-close for each
            // new dialog.
            mHandler.removeCallbacks(checkDueDialogTask);
            mHandler.postDelayed(checkDueDialogTask, 60 * 1000);
        }
        if (DSAConfig.bSpeakDue) {
            _speakTTS.speak(getDueString(restDays));
        }

        // Called last, after dueSimNotice has already updated the bDueTips flags.
        DSAConfig.StringToJson();
    }

    public String getDueString(int restDays) {
        String due = "";
        // Zero counts as remaining days ("0 days"); only negative values use the expired or
        // not-recharged text.
        if (restDays >= 0) {
            due = "套餐服务剩余天数为：" + restDays + "天,是否充值？";
        } else {
            // A basic card gets the not-recharged wording, and any other card type gets the
            // expired wording.
            if (!_entryApp.simCardType.equals("基础卡")) {
                due = "套餐服务已过期，是否充值";
            } else {
                due = "套餐服务未充值，是否充值";// 基础卡显示
            }
        }

        return due;
    }

    // 向服务器确认已收到的数据id
    private void confirm(String responseInfo) {
        // Takes the second-to-last "|"-separated field as the id. For "a|17|x", the last "|" is at
        // 4, the prefix is "a|17", the next "|" is at 1, and the id is "17".
        D_Log.i("responseInfo = " + responseInfo);
        int _i = responseInfo.lastIndexOf("|");
        int _j = -1;
        String strID;
        String URL;
        String responseInfoString = responseInfo.substring(0, _i);
        _j = responseInfoString.lastIndexOf("|");
        strID = responseInfoString.substring(_j + 1, responseInfoString.length());
        URL = "http://api.example/oversend?id=" + strID;
        D_Log.i("confirm --> " + URL);
        // The request runs on the RxJava io scheduler; errors are ignored and only a successful
        // reply is logged.
        okHttpUtils.getString(URL).
                subscribeOn(Schedulers.io()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        D_Log.i("confirm result --> " + s);
                    }
                });
    }

    private int sendLocCount = 0;
    private int resulti = 0;
    private ArrayList<TraceInfo> list = new ArrayList<TraceInfo>();

    /**
     * Each run sends the camera module's packed location request and counts sends in sendLocCount
     * and replies in resulti.
     */
    TimerTask sendLocTask = new TimerTask() {
        public void run() {
            String httpPack = _dsaCamera.getServerHttpPackData();
            TraceInfo traceInfo = new TraceInfo();

            traceInfo.setPackTrace(httpPack);
            D_Log.i("LocTask", httpPack);
            okHttpUtils.getString(httpPack).
                    subscribeOn(Schedulers.io()).
                    subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            D_Log.i(e.toString() + " Loc--->");
                        }

                        @Override
                        public void onNext(String s) {
                            resulti++;
                            D_Log.i("LocTask", "result --- >" + s);
                            // Replies containing "success" or "error" are left alone; any other
                            // reply is treated as delivered data and its id is confirmed back to
                            // the server.
                            if (s.contains("success") || s.contains("error")) {

                            } else {
                                confirm(s);
                            }
                        }
                    });

            // Counted when the request is issued, not when it completes, so this can run ahead of
            // resulti.
            sendLocCount++;
            D_Log.i("LocTask", "sendLocTask ----->" + sendLocCount + " result i = " + resulti + " size = " + list.size());
        }
    };

    /**
     * Inner class, so it can reach the service's handler, tasks and system controller directly.
     */
    class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            D_Log.i("notification ----<><><>" + action);
            switch (action) {
                case "dsa.com.action.Send_Query":
                    // The query is sent only while the device reports a network connection;
                    // otherwise the broadcast is dropped.
                    if (NetUtils.isConnected(context)) {
                        ((EntryApp) getApplication()).sendQuery();
                    }
                    break;
                case "dsa.intent.action.delay.open.radar":
                    // 2s后开启雷达,10分钟后重新获取SIM卡详情
                    mHandler.postDelayed(openRadarTask, 1000 * 2);
                    // Removing before reposting leaves at most one pending SIM lookup, so repeated
                    // radar broadcasts push it back to 10 minutes rather than stacking runs.
                    mHandler.removeCallbacks(getHDSCSimTask);

                    mHandler.postDelayed(getHDSCSimTask, 1000 * 60 * 10);
                    break;
                case "com.action.dsa.get.driver_info":
                    Intent intent1 = new Intent("com.action.dsa.send.driver_info");
                    // Replies on a separate action with average speed and distance, both overall
                    // and for the current period, read from the shared system data.
                    intent1.putExtra("aspeed", mCSysCtrl.GetSysData().drive_info.wAverageSpeed);
                    intent1.putExtra("lcourse", mCSysCtrl.GetSysData().drive_info.lTotalDistance);
                    intent1.putExtra("preaspeed", mCSysCtrl.GetSysData().drive_info.wNowAverageSpeed);
                    intent1.putExtra("prelcourse", mCSysCtrl.GetSysData().drive_info.lNowDistance);
                    sendBroadcast(intent1);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EntryApp) getApplication()).onUIDestroy();
        // Closes the radar port opened in onCreate and clears the guard so a recreated service
        // opens it again.
        RadarInstance.getInstance().CloseRFPort();
        isRFopen = false;
        // 注销广播
        unregisterReceiver(mxNaviReceiver);
        // Both receivers registered in onCreate are unregistered here; doing so without a matching
        // registration would throw.
        unregisterReceiver(notificationBroadcastReceiver);
        if (sendSpeedAngleTimer != null) {
            // A cancelled Timer cannot be reused, so the field is cleared and a later onCreate
            // builds a new one.
            sendSpeedAngleTimer.cancel();
            sendSpeedAngleTimer = null;
        }
        if (DEBUG) {
            Log.i(Tag, "onDestroy");
        }
        // Reverses startForegroundCompat using the same notification id.
        stopForegroundCompat(NOTIFICATION_ID);
    }

    // 导航软件的广播
    public class MxNaviReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            D_Log.i(action);
            // Several navigation actions are accepted but ignored; only the two turning-info
            // actions and the multipath remind log do anything.
            if (action.equals("com.mxnavi.mxnavi.CMD_NAVI_HardKey")) // 按键通知
            {
            } else if (action.equals("com.mxnavi.mxnavi.TO_CTRL_GPS_INFO")) // GPS信息通知
            {
            } else if (action.equals("com.mxnavi.mxnavi.TO_CTRL_TURNING_INFO")) // 下一路口引导信息通知
            {

                // Missing int extras default to -1 and missing strings to null, and both are
                // stored as received.
                int turnID = intent.getIntExtra("turnID", -1); // 转向类别
                int distance = intent.getIntExtra("distance", -1); // 转向剩余距离
                int destdistance = intent.getIntExtra("destdistance", -1); // 到达目的地剩余距离
                String roadname = intent.getStringExtra("roadname"); // 当前道路名
                String nextroadname = intent.getStringExtra("nextroadname"); // 下一道路名

                // mxSendTurning works as a one-slot buffer: the turn data is stored and converted
                // to bytes only when the flag is clear, and while it stays true later turning
                // broadcasts are ignored.
                if (!MapManager.mxSendTurning) {
                    MxTurning_Info.setTurnID(turnID);
                    MxTurning_Info.setDistance(distance);
                    MxTurning_Info.setDestdistance(destdistance);
                    MxTurning_Info.setRoadname(roadname);
                    MxTurning_Info.setNextroadname(nextroadname);
                    MxTurning_Info.setTurningToBytes();
                    MapManager.mxSendTurning = true;
                }

            } else if (action.equals("com.mxnavi.mxnavi.TO_CTRL_EEYE_INFO")) // 电子眼信息通知
            {
            } else if (action.equals("com.mxnavi.mxnavi.TO_CTRL_MULTIPATH_REMIND")) // 多脱出路口提醒
            {
                if (DEBUG) {
                    Log.i(Tag, " 多脱出路口提醒");
                }
            } else if (action.equals("com.mapbar.android.carnavi.TO_CTRL_TURNING_INFO")) // 下一路口引导信息通知
            {

                // This navigation source sends its guidance as a JSON string, which
                // MapManager.parseJson parses and sends on.
                String mapbarinfo = intent.getStringExtra("com.mapbar.android.carnavi.TO_CTRL_TURNING_INFO_DATA");
                if (DEBUG) {
                    Log.i(Tag, action + mapbarinfo);
                }
                // datasending is set before parsing starts, so it is already true while parseJson
                // runs.
                MapManager.datasending = true;
                MapManager.parseJson(mapbarinfo);// 解析json,发送数据

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
