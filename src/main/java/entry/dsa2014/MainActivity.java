/*
 * Runs the main dashboard screen. It reads the device config and display width to pick a layout,
 * binds views, the drawer and the broadcast receivers, and then keeps the speed digits, heading
 * arrow, warning image, radar view and cloud status current from state that is polled or
 * broadcast. Three repeating drivers share the main thread: refreshHandler reposts
 * updateMainViewTask every 300 ms, dsaCloudHandler reposts updateStatusRunnable every 5 s, and
 * updatehandler both draws the data-update dialogs and reschedules the periodic drive-info save.
 * Background work runs on cachedThreadPool or plain threads and reports back by posting codes to
 * updatehandler; this covers config parsing, version checks, the data download and drive-data
 * setup. RadarThread polls the radar every 100 ms and hands level changes to RadarHandler.
 * onCreate registers seven receivers, and onDestroy unregisters the same seven.
 */
package entry.dsa2014;

import AudioPlayer.PlayerInstance;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import DataControl.CSysCtrl;
import DataControl.DSACamera;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.util.SystemUiEx;

import control.RxBus;

import datautil.AirData;
import datautil.SendMCUData;
import datautil.SimDetails;

import synoMex.RadarInstance;
import synoMex.RadarManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

import util.D_Log;
import util.NetUtils;
import util.ReflectionUtils;
import util.SpeakTTS;
import util.ToolUtil;

/**
 * Receives the fragment callbacks for safe-point results, camera-definition focus and settings.
 * Only the first two change state; the settings callback has an empty body.
 */
public class MainActivity extends Activity implements
        SafePointFragment.OnSafePointResult, CameraDefineFragment.OnCameraDefineInteraction,
        SettingFragment.OnFragmentInteractionListener {

    /**
     * Cached pool shared by the startup config parse, the first version check, setDriverDataTask
     * and the periodic drive-info save, so that work stays off the main thread.
     */
    private ExecutorService cachedThreadPool;
    private SpeakTTS _speakTTS;
    private CompositeSubscription _subscriptions;//rxjava退订(防止内存泄漏)
    private RxBus _rxBus;

    /**
     * Gates the extra logging in the download and radar paths.
     */
    private boolean DEBUG = false;
    private ImageButton updateBtn;
    private ProgressDialog updateDialog;

    /**
     * Back-key counter that onKeyUp toggles between 0 and 1. It is static, so its value outlives a
     * recreated activity.
     */
    private static int exitcont = 0;

    /**
     * Message codes on updatehandler. They share one switch with the UI_FRESH_UPDATE_* codes,
     * MAP_EEYE_OFF (50) and xmlCalMsgSet (309), so every value must stay distinct from all of
     * those.
     */
    public static final int MAPBAR_START = 51;
    public static final int START_RADAR_FLOAT = 52;
    private static final int START_CHECK_APK_UPDATE = 53;

    /**
     * Time of the latest read in the unknown-length download loop; used to compute downloadSpeed.
     */
    private long curTime;
    /**
     * mSpeed and mAngle are the targets stored by UpdateSpeedAngle. mShowSpeed and mShowAngle are
     * the values the UI_FRESH_UPDATE_SPEED case last drew, so it redraws only when a target
     * differs from them.
     */
    public int mAngle, mSpeed, mShowAngle, mShowSpeed;

    private static final String TAG = "MainActivity";
    static final String SYS_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    static final String SYS_SCREEN_ON = "android.intent.action.SCREEN_ON";

    /**
     * Static flags shared across instances. ismainactivity is true between onResume and onPause
     * and gates GPS button updates and the speed redraw. bRadarShow holds the radar's
     * camera-present reading, and bisRFShow holds whether the radar view is currently shown.
     */
    public static boolean ismainactivity = false;
    public static boolean bRadarShow = false;
    public static boolean bisRFShow = false;
    private RadarThread radarThread;
    private RadarHandler radarHandler;
    private TextView timeTxt, dateTxt, temperatureTxt, weatherTxt;
    private TextView pm2Txt, pm10Txt, aqiTxt;
    private TextView cityTxt, trafficTxt, distanceTxt;
    private ImageView weatherImg, aqiImg, cityImg;
    private ImageView distanceImg, radarlinkImg;
    private ImageView PM2Img, PM10Img;
    private TextView cardType_txt, restDays_txt, restDistance_txt, totalDistance_txt, avgSpeed_txt, sugSpeed_txt;
    private ImageView dsaImage;
    private LinearLayout areaLayout;
    private LinearLayout card_type_layout;
    private ProgressBar areaProgressBar;
    private ProgressBar cardProgressBar;
    private ImageButton setBtn, AddCamBtn, ModCamBtn;
    private TextView SysSetTxt, AddCamTxt, ModCamTxt;
    private CheckBox mute_voice_check;

    private RelativeLayout titile_layout;
    private ImageView mMainDrawIcon;
    private ImageView mDrawIcon;
    private ImageView mGpsStatusView;
    private ImageView bar_code_image_min;
    private ImageView code_min_image;
    private ImageView angleView, warnImg;
    private ImageView speedView0, speedView1, speedView2;

    private FrameLayout road_layout;
    private SpeedDialview speedDialview;
    public SettingFragment settingFragment;
    public CameraDefineFragment cameraDefineFragment;
    public RadarFloat radarFloat;

    private TimeTickReceiver timeTickReceiver;
    private AddCamBtnBroadcastReceiver addCamStatusReceiver;
    private GPSChangeBroadcastReceiver gpsStatusReceiver;
    private BroadcastReceiver mSysScreenSwitchBroadcastReceiver;

    /**
     * Focus marker written by OnCameraDefineInteraction and by the two fragment update methods;
     * only the values 1 and 2 are assigned here.
     */
    private int isFocus = 0;
    /**
     * m_angle is the heading actually drawn, stepped one degree per call toward the target
     * heading. m_display_angle_num is the 5-degree image index last computed from m_angle.
     */
    int m_display_speed_num = 0, m_display_angle_num = 0;
    int m_speed = 0, m_angle = 0;
    boolean isAddCam = true;
    boolean firstCheckVer = false;
    private GetAirReceiver getAirReceiver;
    private DataUpdateReceiver dataUpdateReceiver;
    private AirData airData = new AirData();
    private boolean issendeeye = false;
    /**
     * Last id (message code + 200) that RadarHandler acted on; -1 means no radar state has been
     * applied yet.
     */
    int lastRDId = -1;
    /**
     * Drawable name redrawn for the heading when standing still on sector 0. It resets to
     * main_angle_0 when the lookup for it fails.
     */
    private String lastAngle = "main_angle_0";

    private ListView mDrawerList;
    private LinearLayout mDrawleftlayout;
    private ArrayList<String> mPlanetTitlesList;
    private DrawerLayout mDrawerLayout;
    private ArrayList<Hashtable<String, Object>> drawerMap;
    private DrawerListAdapter drawerListAdapter;
    /**
     * Drawer icons are indexed by each title's position in planets_array, so that array must have
     * at most four entries or getDrawerListData indexes past the end.
     */
    int[] drawerimages = {
            R.drawable.drawer_recharge,
            R.drawable.drawer_setting,
            R.drawable.drawer_code,
            R.drawable.drawer_about
    };
    private EntryApp _entryApp;
    private MainBroadcastReceiver mainBroadcastReceiver;

    private Handler refreshHandler;

    /**
     * Camera data lives in a fixed folder on external storage. updateFile replaces cam.bin there
     * after a download.
     */
    private static final String DATINFO_FILE = Environment.getExternalStorageDirectory() + "/dsa/dat/datinfo.txt";
    public static final String BASE_DSA_DAT_FILE = Environment.getExternalStorageDirectory() + "/dsa/dat/cam.bin";
    /**
     * Broadcast that DataUpdateReceiver waits for after EntryApp has reloaded the camera data.
     */
    private static final String DSA_DAT_INIT_SUCCESS = "entry.dsa.action.DSA_DAT_INIT_SUCCESS";

    public static final String DSA_ALARM_TIME = "DSA_ALARM_TIME";
    static final String Sat_NUM_GPS_CHANGED = "Sat_NUM_GPS_CHANGED";
    static final String ADD_MODIFY_CHANGE = "ADD_MODIFY_CHANGE";
    public static final String RADAR_SHOW = "RADAR_SHOW";
    public static final String RADAR_HIDE = "RADAR_HIDE";

    /**
     * Radar levels used as message codes for RadarHandler. RadarThread sends the raw signal
     * strength as the code, so only strengths 0 to 3 change the radar view.
     */
    public static final int UI_FRESH_RADAR_NONE = 0;
    public static final int UI_FRESH_RADAR_LOW = 1;
    public static final int UI_FRESH_RADAR_NORMAL = 2;
    public static final int UI_FRESH_RADAR_HIGH = 3;
    public static final int DESTNUM = 10;

    /**
     * States of the data-update flow. Worker threads post them to updatehandler, which shows the
     * dialogs, toasts and icons for each state on the main thread.
     */
    public static final int UI_FRESH_UPDATE_CHOOSE = 0;
    public static final int UI_FRESH_UPDATE_START = 1;
    public static final int UI_FRESH_UPDATE_IN_PROCESS = 2;
    public static final int UI_FRESH_UPDATE_COMPLETED = 3;
    public static final int UI_FRESH_UPDATE_END = 4;
    public static final int UI_FRESH_UPDATE_ERROR = 5;
    public static final int UI_FRESH_UPDATE_CHECK_ERROR = 6;
    public static final int UI_FRESH_UPDATE_VERSION_IS_NEW = 7;
    public static final int UI_FRESH_UPDATE_CANCEL = 8;
    public static final int UI_FRESH_UPDATE_NEW = 9;
    public static final int UI_FRESH_UPDATE_NONNEW = 10;
    /**
     * Redraw request that updateMainViewTask posts on every tick while the activity is in front.
     */
    public static final int UI_FRESH_UPDATE_SPEED = 20;

    /**
     * Makes updatehandler pass switch value 3 to the navigation app through SendMapBarEEYE. It is
     * sent at startup and whenever that app announces its boot.
     */
    public static final int MAP_EEYE_OFF = 50;

    /**
     * Mirrors the visibility of areaLayout, so judgeShowArea changes the view only on a
     * transition.
     */
    private boolean areaLayoutShow = false;
    /**
     * UpdateSpeedAngle clears bUpdate, and the speed routines set it again once the heading is
     * within 2 degrees. bAdd makes UpdateGpsStatus re-enable the add button only once after GPS
     * comes back.
     */
    private boolean bUpdate = true, bAdd = true;
    /**
     * Set by the first GPS fix. It also gates the periodic drive-info save in the xmlCalMsgSet
     * case.
     */
    private boolean first = false;
    /**
     * Set at the end of onCreate; onResume needs it before it starts its weekday-gated version
     * check.
     */
    private boolean IsInit;

    /**
     * Download progress shared between downFile's worker thread and the progress dialog.
     * FileLength is the announced content length (zero or -1 when unknown), DownedFileLength the
     * bytes written so far, and downloadSpeed the KB/s value shown when the length is unknown.
     */
    private int usedTime = 0, downloadSpeed = 0, FileLength = 0, DownedFileLength = 0;
    /**
     * newVersion is parsed from the server text, oldVersion comes from the loaded data, and
     * DSADatVersion is refreshed on each data-init broadcast.
     */
    private int newVersion = 0, oldVersion = 0, DSADatVersion = 0;
    /**
     * True while a download runs. The dialog's cancel button and onPause clear it; that ends the
     * known-length read loop and skips installing the file.
     */
    private boolean updateFlag = false;
    private Thread updateThread;
    private ProgressDialog reloadDialog;
    private ProgressDialog checkDialog;
    private Handler updatehandler;
    /**
     * Latest radar signal strength read by RadarThread. lastRFSingnalStrenth holds the last
     * strength sent, and -1 forces the next reading to be sent.
     */
    private int RFSingnalStrenth = 0;
    private boolean isRFPlay = false;
    private int lastRFSingnalStrenth = -1;
    /**
     * Launch mode from the intent extra, -1 when absent. Mode 2 moves the task to the background
     * at once and schedules the navigation app launch 2 s later.
     */
    private int startmode = 0;

    private String DSA_Version = "V1.1.3CL";
    private int anglestrId = 0;
    int testdegrees = 0;
    String tocatsString = "";

    private SystemUiEx mSystemUiEx;


    /**
     * Loads the JSON config and writes defaults when parsing fails, then overrides the radar
     * serial port, baud rate and recharge-menu flag for known device models, and saves the result.
     */
    public void devicesConfig() {
        if (!DSAConfig.ParseJson()) {
            DSAConfig.StringToJson();
        }


        // Models matched with contains() also match longer model strings. Those two branches
        // change only port and baud and leave bShowReCharge as loaded, while an unknown model
        // turns it off.
        String deviceType = android.os.Build.MODEL;
        if (deviceType.equals("H8")) {
            DSAConfig.bShowReCharge = true;
        } else if (deviceType.contains("esky82_tb_cn_kk")) {
            DSAConfig.mRadarBaudRate = 9600;
            DSAConfig.zRadarPort = "ttyMT3";
        } else if (deviceType.contains("E-Mirror")) {
            DSAConfig.mRadarBaudRate = 9600;
            DSAConfig.zRadarPort = "ttyMT1";
        } else if (deviceType.equals("TX1")) {
            DSAConfig.mRadarBaudRate = 9600;
            DSAConfig.zRadarPort = "ttyMT3";
            DSAConfig.bShowReCharge = true;
        } else {
            DSAConfig.bShowReCharge = false;
        }
        // Writes the merged config back, so the model overrides are stored on every start.
        DSAConfig.StringToJson();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window flags are set before super.onCreate and setContentView, so full screen applies to
        // the first layout drawn.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String deviceType = android.os.Build.MODEL;
        if (!deviceType.endsWith("HSJ-VH")) {
            System.out.println("exit:" + deviceType);
        }

        // The config must be loaded before the display size is read, because the blargeview flag
        // set next decides both the layout and which views findviewbyid binds.
        devicesConfig();
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        DSAConfig.mdeviceX = point.x;
        DSAConfig.mdeviceY = point.y;
        // Displays at least 1198 pixels wide get the large layout. For example, 1280 wide chooses
        // large_activity_main and 1024 wide chooses activity_main.
        if (point.x >= 1198) {
            DSAConfig.blargeview = true;
        } else {
            DSAConfig.blargeview = false;
        }
        D_Log.i(point.toString());


        // Mode 2 sends the task to the background before any layout exists; the rest of onCreate
        // still runs in full.
        if (getIntent() != null) {
            startmode = getIntent().getIntExtra("startmode", -1);
            if (startmode == 2) {
                moveTaskToBack(true);
            }
        }
        Log.i(TAG, "MainActivity onCreate  mode = " + startmode);
        super.onCreate(savedInstanceState);
        if (DSAConfig.blargeview) {
            setContentView(R.layout.large_activity_main);
        } else {
            setContentView(R.layout.activity_main);
        }
        // The bus subscription added near the end of onCreate goes into _subscriptions, so
        // onDestroy can drop it with one unsubscribe call.
        _rxBus = RxBus.getInstance();
        _subscriptions = new CompositeSubscription();//RxJava的rxbus退订集合

        // The sender is built from the application context and kept in a public field.
        sendToDaXun = new SendMCUData(getApplicationContext());
        _entryApp = (EntryApp) getApplication();
        mSysScreenSwitchBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The refresh stops while the screen is off and starts again, once, when it is on.
                if (arg1.getAction().equals(SYS_SCREEN_OFF)) {
                    refreshHandler.removeCallbacks(updateMainViewTask);
                } else if (arg1.getAction().equals(SYS_SCREEN_ON)) {
                    refreshHandler.removeCallbacks(updateMainViewTask);
                    refreshHandler.post(updateMainViewTask);
                }

            }
        };

        // Views are bound before areaProgressBar and setOnListener use them. The time, date,
        // weather, air and city views are bound only for the large layout.
        findviewbyid(DSAConfig.blargeview);
        areaProgressBar.incrementProgressBy(1);
        setOnListener();

        // Only layouts with draw_layout get the drawer. Without it the drawer list, its adapter
        // and the drawer icon listener are never set up.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            initDrawerEvents();
            initListView();

        }

        // Parses the JSON config again off the main thread, writing defaults when parsing fails.
        cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                if (!DSAConfig.ParseJson()) {
                    DSAConfig.StringToJson();
                }
            }
        });

        SpeakTTS.sendDSAStatus(getApplicationContext(), 1);
        // Until EntryApp reports the camera data as loaded, both the add and modify buttons are
        // disabled and greyed out.
        if (!((EntryApp) getApplication()).bInitDsaok) {
            AddCamBtn.setEnabled(false);
            ModCamBtn.setEnabled(false);
            AddCamBtn.setBackgroundResource(R.drawable.dsa_add_d);
            ModCamBtn.setBackgroundResource(R.drawable.main_modify_d);
            AddCamTxt.setTextColor(getResources().getColor(R.color.gray));
            ModCamTxt.setTextColor(getResources().getColor(R.color.gray));
        }

        // The update button starts the user-driven check through UpdateBtnClickListener.
        updateBtn.setOnClickListener(new UpdateBtnClickListener());
        // Bound to the main looper, so every case may touch views; worker threads must post here
        // instead. Returning false passes the message on to the plain Handler's own handleMessage,
        // which does nothing.
        updatehandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        // Reply to a user-started check. It closes the checking dialog, resets the
                        // button icon through UI_FRESH_UPDATE_NONNEW and toasts the server
                        // version.
                        case UI_FRESH_UPDATE_VERSION_IS_NEW:
                            if (checkDialog != null) {
                                checkDialog.dismiss();
                            }
                            sendMessage(UI_FRESH_UPDATE_NONNEW);
                            Toast.makeText(MainActivity.this, "数据版本已是最新--" + newVersion, Toast.LENGTH_LONG).show();
                            break;
                        // Icon for no newer data; UI_FRESH_UPDATE_NEW below sets the icon for
                        // newer data on the server.
                        case UI_FRESH_UPDATE_NONNEW:
                            updateBtn.setBackgroundResource(R.drawable.update_n);
                            break;
                        case UI_FRESH_UPDATE_NEW:
                            updateBtn.setBackgroundResource(R.drawable.update_p);
                            break;
                        // Posted by downFile before it connects. The dialog's cancel button clears
                        // updateFlag, which ends the known-length read loop at the next chunk.
                        case UI_FRESH_UPDATE_START:
                            updateDialog = new ProgressDialog(MainActivity.this);
                            // 设置旋转进度条样式
                            updateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            updateDialog.setTitle("提示");
                            updateDialog.setMessage("开始下载数据...");
                            // 设置此进度条是否不明确
                            updateDialog.setIndeterminate(false);
                            // 设置此进度条是否可以按退回键取消
                            updateDialog.setCancelable(true);
                            updateDialog.setButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    updateFlag = false;

                                }
                            });
                            updateDialog.setProgress(0);
                            updateDialog.incrementProgressBy(1);
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.show();
                            break;
                        // With a known length the message shows whole percent. For example, 512000
                        // of 2048000 bytes gives 512000*100/2048000 = 25%; with an unknown length
                        // it shows the KB/s rate.
                        case UI_FRESH_UPDATE_IN_PROCESS:
                            if (updateDialog != null) {
                                if (FileLength > 0) {
                                    updateDialog.setMessage("开始下载数据..." + DownedFileLength * 100 / FileLength + "%  ");
                                } else {
                                    updateDialog.setMessage("开始下载数据...未知大小" + downloadSpeed + "KB/S  ");
                                }
                            }
                            break;
                        case UI_FRESH_UPDATE_COMPLETED:
                            if (updateDialog != null) {
                                updateDialog.setMessage("数据已更新完成,马上重载数据...");
                            }
                            break;
                        // Runs after the file has been copied into place. It swaps the progress
                        // dialog for a reload dialog, asks EntryApp to reload, and sets
                        // updateLoading so that DataUpdateReceiver closes this dialog on the
                        // data-init broadcast.
                        case UI_FRESH_UPDATE_END:
                            if (updateDialog != null) {
                                updateDialog.dismiss();
                            }
                            reloadDialog = new ProgressDialog(MainActivity.this);
                            reloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            reloadDialog.setTitle("提示");
                            reloadDialog.setMessage("正在加载数据...");
                            reloadDialog.setIndeterminate(false);
                            reloadDialog.setCancelable(true);
                            reloadDialog.setProgress(0);
                            reloadDialog.incrementProgressBy(1);
                            reloadDialog.setCanceledOnTouchOutside(true);
                            reloadDialog.show();
                            ((EntryApp) getApplication()).sendMessageupdate();
                            updateLoading = true;
                            updateBtn.setBackgroundResource(R.drawable.update_n);
                            break;
                        // Download failure: closes the progress dialog and toasts a timeout
                        // message.
                        case UI_FRESH_UPDATE_ERROR:
                            if (updateDialog != null) {
                                updateDialog.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
                            break;
                        // Newer data found by a user check: closes the checking dialog and asks
                        // whether to download.
                        case UI_FRESH_UPDATE_CHOOSE:
                            if (checkDialog != null) {
                                checkDialog.dismiss();
                            }
                            showUpdateDialog();
                            break;
                        case UI_FRESH_UPDATE_CHECK_ERROR:
                            if (checkDialog != null) {
                                checkDialog.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
                            break;
                        case MAP_EEYE_OFF:
                            SendMapBarEEYE(3);
                            break;
                        // Redraws only when a target changed since the last draw. calSpeedAngle
                        // also moves the drawn heading m_angle by one degree per call.
                        case UI_FRESH_UPDATE_SPEED:
                            if (mShowAngle != mAngle || mShowSpeed != mSpeed) {
                                refreshSpeedAngle(calSpeedAngle(mSpeed, mAngle));
                                mShowSpeed = mSpeed;
                                mShowAngle = mAngle;
                            }
                            break;
                        // Repeats itself every 15 s once setDriverDataTask has scheduled it. The
                        // save runs in the pool and is skipped while ACC is off or before the
                        // first GPS fix, but the next tick is scheduled either way.
                        case xmlCalMsgSet:
                            if (!SpeakTTS.isACCOff && first){
                                cachedThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCSysCtrl.saveDriveInfo();
                                    }
                                });
                            }
                            updatehandler.sendEmptyMessageDelayed(xmlCalMsgSet, 1000*15);
                            break;
                        // Starts the navigation app's loading activity only when
                        // ToolUtil.AIOSExists is false, the package is installed and it is not
                        // already running. Any launch exception is ignored.
                        case MAPBAR_START:
                            if (!ToolUtil.AIOSExists(MainActivity.this)) {
                                if (ToolUtil.checkPackage(MainActivity.this, "com.mapbar.android.carnavi")) {
                                    if (!ToolUtil.CheckAppRunning(MainActivity.this, "com.mapbar.android.carnavi")) {
                                        try{
                                            ComponentName compName = new ComponentName("com.mapbar.android.carnavi", "com.mapbar.android.carnavi.activity.LoadingActivity");
                                            Intent it = new Intent();
                                            it.setComponent(compName);
                                            it.putExtra("extra_start_type", 1);
                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(it);
                                        }catch (Exception e){
                                        }

                                    }
                                }
                            }
                            break;
                        // Records the road layout's left edge for the radar float and then creates
                        // it; this message is delayed 3 s after start.
                        case START_RADAR_FLOAT:
                            DSAConfig.mRoadLayoutX = road_layout.getLeft();
                            MyWindowManager.createRadarView(getApplicationContext());
                            break;
                        // Starts the companion service app when it is not running and a launch
                        // intent exists, then always starts UpdateApk.
                        case START_CHECK_APK_UPDATE:
                            if (!ToolUtil.CheckAppRunning(getApplicationContext(), "com.ganha.dsaplusservice")) {
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.ganha.dsaplusservice");
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }
                            Intent intent = new Intent(MainActivity.this.getApplicationContext(), UpdateApk.class);
                            startService(intent);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Startup schedule: the switch message runs at once, the navigation launch at 2 s only for
        // mode 2, and the radar float and app-update check at 3 s.
        updatehandler.sendEmptyMessageDelayed(MAP_EEYE_OFF, 0);
        if (startmode == 2) {
            updatehandler.sendEmptyMessageDelayed(MAPBAR_START, 2000);
        }
        updatehandler.sendEmptyMessageDelayed(START_RADAR_FLOAT, 3000);
        updatehandler.sendEmptyMessageDelayed(START_CHECK_APK_UPDATE, 3000);

        // Creates the settings XML on first run and parses it otherwise. The one-time version
        // check follows in the same task, because it makes network calls, which Android forbids on
        // the main thread.
        cachedThreadPool.execute(new Runnable() {
            public void run() {
                File file = new File("/data/data/entry.dsa2014/setting.xml");
                if (!file.exists()) {
                    ConfigDataManage.getInstance().CreateXML();
                } else {
                    ConfigDataManage.getInstance().xmlPullParseXML();
                }
                if (!firstCheckVer) {
                    checkIsNew();
                    firstCheckVer = true;
                }
            }
        });

        // Actions from the navigation app, the radar and other system parts; MainBroadcastReceiver
        // dispatches on the action string.
        mainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NAVI_SEND_BOOT");
        intentFilter.addAction("com.mapbar.android.carnavi.TO_CTRL_EEYE_SWITCH");
        intentFilter.addAction("dsa.action.radar.is.work");
        intentFilter.addAction("dsa.action.radar.work.error");
        intentFilter.addAction("com.action.dsa.move.task.to.back");
        intentFilter.addAction("com.action.aios.to.dsa.exit");
        registerReceiver(mainBroadcastReceiver, intentFilter);

        getAirReceiver = new GetAirReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("dsa.android.action.GET_AIR");
        registerReceiver(getAirReceiver, iFilter);
        // RadarHandler is bound to this (main) looper, so RadarThread's level changes are applied
        // on the UI thread.
        Looper looper = Looper.myLooper();
        radarHandler = new RadarHandler(looper);

        dataUpdateReceiver = new DataUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DSA_DAT_INIT_SUCCESS);
        registerReceiver(dataUpdateReceiver, filter);

        timeTickReceiver = new TimeTickReceiver();
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeTickReceiver, timeFilter);

        // Restores the warning image and button mode from values EntryApp kept, so a recreated
        // activity shows an alert that is still running.
        int warnImgid = ((EntryApp) getApplication()).iVoiceid;
        if (warnImgid != 0) {
            UpdateWarnImg(true, warnImgid);
            UpdateAddCamStatus(false);
        }
        // Draws the last known speed and heading from EntryApp straight away, before the first
        // refresh tick.
        int speed = ((EntryApp) getApplication()).iSpeed;
        int angle = ((EntryApp) getApplication()).iAngle;
        refreshSpeedAngle(calSpeedAngle(speed, angle));

        minMainWindow = new MinMainWindow(getApplicationContext());

        addCamStatusReceiver = new AddCamBtnBroadcastReceiver();
        registerReceiver(addCamStatusReceiver, new IntentFilter(ADD_MODIFY_CHANGE));

        gpsStatusReceiver = new GPSChangeBroadcastReceiver();
        registerReceiver(gpsStatusReceiver, new IntentFilter(Sat_NUM_GPS_CHANGED));

        IntentFilter screenSwitchfiter = new IntentFilter();
        screenSwitchfiter.addAction(SYS_SCREEN_OFF);
        screenSwitchfiter.addAction(SYS_SCREEN_ON);
        registerReceiver(mSysScreenSwitchBroadcastReceiver, screenSwitchfiter);

        // The refresh loop starts only after the screen receiver is registered. That receiver
        // removes before it posts, so only one chain of updateMainViewTask ever runs.
        refreshHandler = new Handler();
        refreshHandler.post(updateMainViewTask);

        dsaCloudHandler = new Handler();
        dsaCloudHandler.postDelayed(updateStatusRunnable, 5000);
        // This thread does not survive long: onResume stops it and starts a fresh one.
        radarThread = new RadarThread();
        radarThread.start();

        PlayerInstance.getInstance().initPlayer(getApplicationContext());
        ((EntryApp) getApplication()).onUICreate(this);

        // mCSysCtrl is taken from EntryApp only here; setDriverDataTask, the periodic save, the
        // time-tick reset and onDestroy all depend on it.
        mCSysCtrl = ((EntryApp) getApplication()).mCSysCtrl;

        // Reacts only to SimDetails events on the bus; other event types are ignored.
        _subscriptions.add(_rxBus.toObservable().subscribe(o -> {
            if (o instanceof SimDetails) {//通过判断类型，处理SIM卡信息
                SimDetails simDetails = (SimDetails) o;
                parseSimDetails(simDetails);
            }
        }));

        _speakTTS= SpeakTTS.getInstance(getApplicationContext());

        // Marks onCreate as finished for onResume. isRegisterReceiver is only read and cleared by
        // onDestroy.
        IsInit = true;
        isRegisterReceiver =true;
    }

    public SendMCUData sendToDaXun ;



    //rxjava回调 解析数据
    public void parseSimDetails(SimDetails simDetails) {
        if (simDetails.getErr().equals("0")) {

            D_Log.i("type = " + simDetails.getType() +
                    " annualFee = " + simDetails.getAnnualFee() +
                    " time = " + simDetails.getTime()
            );

            // A value of -1 is treated as no time left; any other value is read as milliseconds
            // remaining.
            long time = ToolUtil.getDayCount(simDetails.getTime(), simDetails.getAnnualFee());

            String cardType = "";
            // Type "A" and "L" map to the two named card kinds; any other type is shown as the
            // basic card.
            switch (simDetails.getType()){

                case "A":
                    cardType ="套餐卡";
                    break;
                case "L":
                    cardType ="流量卡";
                    break;
                default:
                    cardType ="基础卡";
                    break;

            }

            cardType_txt.setText(cardType);
            if (time != -1) {
                // For example, 183600000 ms gives 183600000/86400000 = 2 days and
                // (183600000/3600000) % 24 = 51 % 24 = 3 hours.
                int day = (int) (time / 1000 / 3600 / 24);
                int hours = (int) (time / 1000 / 3600 % 24);

                String s1 = "剩余"+day+"天"+hours+"小时";

                D_Log.i( s1);

                restDays_txt.setText(s1);
            } else {
                // With no time left, a basic card is told to recharge and any other card is shown
                // as expired.
                if (  cardType.equals( "基础卡")) {
                    restDays_txt.setText("请充值");
                } else {
                    restDays_txt.setText("已过期");
                }
            }

        } else {

            D_Log.i(
                    "result = " + simDetails.getResult() +
                            " time = " + simDetails.getTime());
        }
    }

    /**
     * Builds the drawer list from the string array and opens the drawer from the floating icon,
     * which hides while the drawer is open.
     */
    private void initListView() {
        mMainDrawIcon = (ImageView) findViewById(R.id.main_draw_icon);
        mDrawerList = (ListView) findViewById(R.id.left_list);
        mDrawleftlayout = (LinearLayout) findViewById(R.id.left_layout);

        mPlanetTitlesList = new ArrayList<String>();
        drawerMap = new ArrayList<Hashtable<String, Object>>();
        getDrawerListData();

        drawerListAdapter = new DrawerListAdapter(this, R.layout.drawer_list_item, drawerMap);
        mDrawerList.setAdapter(drawerListAdapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        mMainDrawIcon.setOnClickListener(view -> {
            mDrawerLayout.openDrawer(mDrawleftlayout);
            mMainDrawIcon.setVisibility(View.INVISIBLE);
        });

    }

    /**
     * Fills drawerMap with a title and icon per entry and leaves out the recharge entry when
     * bShowReCharge is off. Each icon comes from the title's original index, so skipping the entry
     * does not shift the icons of later titles.
     */
    public void getDrawerListData() {
        String[] mPlanetTitles = getResources().getStringArray(R.array.planets_array);
        Collections.addAll(mPlanetTitlesList, mPlanetTitles);
        int removePosition = 0;
        for (int i = 0; i < mPlanetTitlesList.size(); i++) {
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            String string = mPlanetTitlesList.get(i);
            if (!DSAConfig.bShowReCharge) {
                if (!string.equals("充值入口")) {
                    D_Log.i("drawer list i " + i + "size = " + mPlanetTitlesList.size());
                    map.put("drawer_txt", mPlanetTitlesList.get(i));
                    map.put("drawer_image", drawerimages[i]);
                    drawerMap.add(map);
                } else {
                    removePosition = i;
                }
            } else {
                map.put("drawer_txt", mPlanetTitlesList.get(i));
                map.put("drawer_image", drawerimages[i]);
                drawerMap.add(map);
            }

        }

        // Removing the skipped title keeps mPlanetTitlesList positions equal to adapter positions,
        // which selectItem relies on. When no title matched, removePosition stays 0 and the
        // equality check leaves the list untouched.
        if (!DSAConfig.bShowReCharge) {
            if (mPlanetTitlesList.get(removePosition).equals("充值入口")) {
                mPlanetTitlesList.remove(removePosition);
            }
        }

    }

    /**
     * Dispatches on the title text rather than the position, so reordering planets_array keeps the
     * actions right. An unknown title only marks the row and closes the drawer.
     */
    private void selectItem(int position) {
        D_Log.i("position " + position);
        if (mPlanetTitlesList.get(position).equals("充值入口")) {
            Intent intent = new Intent(this, RechargeActivity.class);
            startActivity(intent);
        } else if (mPlanetTitlesList.get(position).equals("DSA设置")) {
            settingClickEvent();
        } else if (mPlanetTitlesList.get(position).equals("二维码和设备号")) {
            Intent intent = new Intent(this, CodeActivity.class);
            startActivity(intent);
        } else if (mPlanetTitlesList.get(position).equals("关于软件")) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawleftlayout);
    }

    private void initDrawerEvents() {
        // The floating drawer icon hides as soon as the drawer starts sliding and comes back only
        // when the offset returns to 0, that is, fully closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (slideOffset > 0) {
                    if (mMainDrawIcon.getVisibility() == View.VISIBLE)
                        mMainDrawIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (mMainDrawIcon.getVisibility() == View.INVISIBLE)
                        mMainDrawIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Card details are re-read from EntryApp every time the drawer opens; the card row
                // stays hidden while no SIM number is known.
                cardType_txt.setText(_entryApp.simCardType);
                restDays_txt.setText(_entryApp.restDaysText);
                if(((EntryApp)getApplication()).SimNum==null){
                    card_type_layout.setVisibility(View.INVISIBLE);
                }else{
                    card_type_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }


    /**
     * throttleFirst drops repeat taps within 1 s, so a double tap opens the camera screen only
     * once. Both buttons open the same screen, and isAddCam decides its mode.
     */
    private void setOnListener() {
        RxView.clicks(AddCamBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid ->
                AddCamBtnClickEvent());

        RxView.clicks(ModCamBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid ->
                ModCamBtnClickEvent());
    }


    /**
     * Binds views by id for the chosen layout. The large layout adds the clock, date, weather,
     * air-quality and city views.
     */
    private void findviewbyid(boolean blargeview) {
        if(blargeview ){
            timeTxt = (TextView) findViewById(R.id.Ltime_txt);
            dateTxt = (TextView) findViewById(R.id.Ldate_txt);
            temperatureTxt = (TextView) findViewById(R.id.Ltemperature_txt);
            weatherTxt = (TextView) findViewById(R.id.Lweather_txt);
            weatherImg = (ImageView) findViewById(R.id.Lweather_image);
            aqiTxt = (TextView) findViewById(R.id.Laqi_txt);
            pm2Txt = (TextView) findViewById(R.id.LPM2_5_txt);
            pm10Txt = (TextView) findViewById(R.id.LPM10_txt);
            cityTxt = (TextView) findViewById(R.id.Lcity_txt);
        }

        speedView0 = (ImageView) findViewById(R.id.speed_0);
        speedView1 = (ImageView) findViewById(R.id.speed_1);
        speedView2 = (ImageView) findViewById(R.id.speed_2);
        angleView = (ImageView) findViewById(R.id.AngleView);
        mGpsStatusView = (ImageView) findViewById(R.id.gpsstatusview);

        AddCamBtn = (ImageButton) findViewById(R.id.addcam);
        ModCamBtn = (ImageButton) findViewById(R.id.modcam);

        warnImg = (ImageView) findViewById(R.id.warnimg);
        AddCamTxt = (TextView) findViewById(R.id.addcamtxt);
        ModCamTxt = (TextView) findViewById(R.id.modcamtxt);
        trafficTxt = (TextView) findViewById(R.id.traffictxt);
        updateBtn = (ImageButton) findViewById(R.id.updatebtn);
        radarlinkImg = (ImageView) findViewById(R.id.radar_link);
        road_layout = (FrameLayout) findViewById(R.id.road_layout);
        titile_layout = (RelativeLayout) findViewById(R.id.dsatitle);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.draw_layout);

        cardType_txt = (TextView) findViewById(R.id.card_type_txt);
        restDays_txt = (TextView) findViewById(R.id.rest_day_txt);
        restDistance_txt = (TextView) findViewById(R.id.rest_distance_txt);
        totalDistance_txt = (TextView) findViewById(R.id.total_distance_txt);
        avgSpeed_txt = (TextView) findViewById(R.id.avg_speed_txt);
        sugSpeed_txt = (TextView) findViewById(R.id.sug_speed_txt);
        cardProgressBar = (ProgressBar) findViewById(R.id.card_progress);
        areaLayout = (LinearLayout) findViewById(R.id.area_group);
        areaProgressBar = (ProgressBar) findViewById(R.id.area_progress_bar);
        card_type_layout = (LinearLayout) findViewById(R.id.Card_Type_layout);

        // The cloud-status icon that updateStatusRunnable changes every 5 s.
        dsa_cloud_status = (ImageView) findViewById(R.id.dsa_cloud_status);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Posts the string as message 999 to updatehandler.
     */
    public void SetTestInView(String toastString) {

        Message message = new Message();
        message.what = 999;
        message.obj = toastString;
        updatehandler.sendMessage(message);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Forwards the result to the camera definition fragment when one exists; the left flag is not
     * passed on.
     */
    @Override
    public void onSafePointResult(int position, Bundle bundle, boolean left) {
        if (cameraDefineFragment != null) {
            cameraDefineFragment.onSafePointResult(position, bundle);
        }
    }

    @Override
    public void OnCameraDefineInteraction(int id) {
        // Stores the focus id reported by the camera definition fragment.
        isFocus = id;
    }


    /**
     * User-started check that runs on a worker thread. A server version greater than the loaded
     * data version posts the choice dialog; otherwise it posts the up-to-date toast. A failed
     * fetch has already posted the check error, and the method returns false.
     */
    private boolean checkToUpdate() {
        if (getServerVersion("http://dsa-update.example/Public/Uploads/Android/dsa_version.txt")) {
            String strTem = ((EntryApp) getApplication()).getDataVersion(1);
            if (strTem != null && !strTem.equals("")) {
                // An empty or null data version leaves oldVersion unchanged; it starts at 0.
                oldVersion = Integer.parseInt(strTem);
            }
            if (newVersion > oldVersion) {
                sendMessage(UI_FRESH_UPDATE_CHOOSE);
                return true;
            } else {
                sendMessage(UI_FRESH_UPDATE_VERSION_IS_NEW);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Silent check used at startup and on resume. It needs Wi-Fi or an active network, and its
     * result only changes the update button icon. It returns false without posting anything when
     * the loaded data version is null.
     */
    private boolean checkIsNew() {

        if ((isWifiConnected() || isConnect())&& getServerVersion("http://dsa-update.example/Public/Uploads/Android/dsa_version.txt")) {

            int oldVer = 0;
            if (((EntryApp) getApplication()).getDataVersion(1) == null) {
                System.out.println("null");
                return false;
            }
            String ver = ((EntryApp) getApplication()).getDataVersion(1);
            // An empty version counts as 0, so for example server version 20 against an empty
            // local version posts UI_FRESH_UPDATE_NEW.
            if (!ver.equals("")) {
                oldVer = Integer.parseInt(ver);
            }
            if (newVersion > oldVer) {
                sendMessage(UI_FRESH_UPDATE_NEW);
                return true;
            } else {
                sendMessage(UI_FRESH_UPDATE_NONNEW);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Blocking GET with 60 s connect and read timeouts, so it must run off the main thread. All
     * lines are joined without separators and must be numeric; for example a body of 2015 sets
     * newVersion to 2015. Every caught failure posts UI_FRESH_UPDATE_CHECK_ERROR before returning
     * false.
     */
    private boolean getServerVersion(String UrlStr) {
        try {
            URL url = new URL(UrlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000 * 60);
            conn.setReadTimeout(1000 * 60);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();

                BufferedReader in = new BufferedReader(new InputStreamReader(input));
                StringBuffer sb = new StringBuffer();
                String line = null;

                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();
                Log.i(TAG, "version result --> " + result);

                if (!ToolUtil.isNumeric(result)) {
                    sendMessage(UI_FRESH_UPDATE_CHECK_ERROR);
                    return false;
                } else {
                    newVersion = Integer.parseInt(result);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendMessage(UI_FRESH_UPDATE_CHECK_ERROR);
            return false;

        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(UI_FRESH_UPDATE_CHECK_ERROR);
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(UI_FRESH_UPDATE_CHECK_ERROR);
            return false;
        }
        return true;

    }


    /**
     * Runs on updateThread. It streams the data file to a temporary file on external storage and
     * then, unless it was cancelled or nothing arrived, copies it over the live data file and
     * triggers the reload. Malformed URL, I/O and interrupt errors post UI_FRESH_UPDATE_ERROR,
     * which closes the progress dialog.
     */
    private void downFile(final String UrlStr) {
        InputStream input = null;
        OutputStream output = null;
        try {
            sendMessage(UI_FRESH_UPDATE_START);
            URL url = new URL(UrlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            FileLength = conn.getContentLength();

            new BufferedInputStream(conn.getInputStream());


            conn.getContentEncoding();

            if (DEBUG) {
                Log.i(TAG, "FileLength = " + FileLength);
            }
            tocatsString = tocatsString + "conn ";
            tocatsString = tocatsString + "setReadTimeout ";
            String name = "cam.bin";

            String path = Environment.getExternalStorageDirectory() + "/" + "file" + "/" + name;
            tocatsString = tocatsString + "pathName ";
            System.out.println(path);
            File file = new File(path);
            input = conn.getInputStream();
            tocatsString = tocatsString + "InputStream ";
            // Removes any earlier temporary file and creates the folder first, so each download
            // writes into a fresh empty file.
            if (file.exists()) {
                file.delete();
            }
            tocatsString = tocatsString + "exists ";
            String dir = Environment.getExternalStorageDirectory() + "/file";
            File temDir = new File(dir);
            temDir.mkdir();
            file.createNewFile();

            DownedFileLength = 0;
            tocatsString = tocatsString + FileLength;

            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Known length: reads 1 KB chunks until the announced length is reached or updateFlag
            // is cleared. A stream ending early throws, which posts the error state.
            if (FileLength > 0) {
                while ((DownedFileLength < FileLength) && updateFlag) {
                    len = input.read(buffer);
                    // The connection ended before the announced length: the file is incomplete.
                    if (len == -1) {
                        throw new IOException("download ended at " + DownedFileLength + " of " + FileLength);
                    }
                    DownedFileLength = DownedFileLength + len;
                    output.write(buffer, 0, len);
                    sendMessage(UI_FRESH_UPDATE_IN_PROCESS);
                }
            } else {
                // Unknown length: reads to the end of the stream, and this loop does not check
                // updateFlag. Speed is bytes over whole elapsed seconds, with 0 s counted as 1;
                // for example 3145728 bytes after 6 s gives 3145728/6/1024 = 512 KB/s.
                boolean downing = true;
                long begin = System.currentTimeMillis();
                while (downing) {
                    len = input.read(buffer);
                    if (len != -1) {
                        DownedFileLength = DownedFileLength + len;
                        output.write(buffer, 0, len);
                    } else {
                        downing = false;
                    }
                    curTime = System.currentTimeMillis();

                    usedTime = (int) ((curTime - begin) / 1000);
                    if (usedTime == 0) {
                        usedTime = 1;
                    }
                    downloadSpeed = DownedFileLength / usedTime / 1024;
                    sendMessage(UI_FRESH_UPDATE_IN_PROCESS);
                }
                if (DEBUG) {
                    Log.i(TAG, "DownedFileLength = " + DownedFileLength);
                }
            }

            output.flush();
            output.close();
            input.close();
            // Only an uncancelled, non-empty download replaces the data file. It posts completion,
            // waits 500 ms, copies the file, then posts the end state that starts the reload.
            if (updateFlag && (DownedFileLength > 0)) {
                sendMessage(UI_FRESH_UPDATE_COMPLETED);

                Thread.sleep(500);
                updateFile();

                sendMessage(UI_FRESH_UPDATE_END);

            }

        } catch (MalformedURLException e) {
            sendMessage(UI_FRESH_UPDATE_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            sendMessage(UI_FRESH_UPDATE_ERROR);
            e.printStackTrace();
        } catch (InterruptedException e) {
            sendMessage(UI_FRESH_UPDATE_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Moves the downloaded file into the data folder. It creates the folder when needed, deletes
     * the current data file, and then copyFile writes the new one and removes the temporary file.
     */
    private void updateFile() {
        String SDCard = "" + Environment.getExternalStorageDirectory();

        String oldpath = SDCard + "/file/cam.bin";

        String newdir = Environment.getExternalStorageDirectory() + "/dsa/dat";
        File newDir = new File(newdir);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        File newfile = new File(BASE_DSA_DAT_FILE);
        if (newfile.exists()) {
            newfile.delete();
        }
        copyFile(oldpath, BASE_DSA_DAT_FILE);
    }

    /**
     * Copies byte for byte in 1444-byte chunks. The source is deleted afterwards whether or not it
     * existed, and any exception is printed instead of thrown.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
            oldfile.delete();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole file in one FileChannel.transferTo call. The finally block closes both
     * streams and both channels, and I/O errors are printed.
     */
    public void fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null)
                    fi.close();
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back. Confirming starts updateThread, which sets
     * updateFlag before downFile and clears it afterwards; cancelling does nothing.
     */
    private void showUpdateDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle("目前最新版本是：" + newVersion + "当前版本为：" + oldVersion + "\r\n " + "是否升级数据？").setCancelable(false);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                updateThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            updateFlag = true;
                            downFile("http://dsa-update.example/Public/Uploads/Android/cam.bin");
                            updateFlag = false;
                        } catch (Exception e) {
                        }
                    }
                };
                updateThread.start();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * An IP address of 0 means no address has been assigned, so Wi-Fi that is enabled but has no
     * address counts as not connected.
     */
    public boolean isWifiConnected() {
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (WifiInfo) mWifiManager.getConnectionInfo();
        int ipAddress = (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

    /**
     * True only when the active network reports CONNECTED. Any exception is caught and reported as
     * no connection.
     */
    public boolean isConnect() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                boolean available = info.isAvailable();
                System.out.println(available);
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        // 判断当前网络是否已经连接
                        System.out.println(info.toString());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the checking dialog on the main thread and runs checkToUpdate on a new thread. The
     * CHOOSE, VERSION_IS_NEW and CHECK_ERROR cases close the dialog again.
     */
    private void getToUpadate() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        checkDialog = new ProgressDialog(ctw);
        // 设置旋转进度条样式
        checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        checkDialog.setTitle("提示");
        checkDialog.setMessage("正在检测数据版本...");
        // 设置此进度条是否不明确
        checkDialog.setIndeterminate(false);
        // 设置此进度条是否可以按退回键取消
        checkDialog.setCancelable(true);
        checkDialog.setProgress(0);
        checkDialog.incrementProgressBy(1);
        checkDialog.setCanceledOnTouchOutside(false);
        if (this != null) {
            checkDialog.show();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                checkToUpdate();
            }

        };
        thread.start();


    }

    /**
     * Called from worker threads; updatehandler runs the matching case on the main thread.
     */
    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        updatehandler.sendMessage(msg);
    }

    /**
     * Posts a radar level as the message code to RadarHandler on the main looper.
     */
    private void sendRDMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        radarHandler.sendMessage(msg);
    }

    /**
     * Reads the weekday in GMT+8 and returns true on Friday, Saturday and Sunday, false on the
     * other days.
     */
    public boolean CheckVerTime() {
        boolean isShow = true;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                isShow = true;
                break;
            case Calendar.MONDAY:
                isShow = false;
                break;
            case Calendar.TUESDAY:
                isShow = false;
                break;
            case Calendar.WEDNESDAY:
                isShow = false;
                break;
            case Calendar.THURSDAY:
                isShow = false;
                break;
            case Calendar.FRIDAY:
                isShow = true;
                break;
            case Calendar.SATURDAY:
                isShow = true;
                break;
            default:
                isShow = false;
                break;
        }
        return isShow;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Always replaces the radar thread: stopRadar ends the old loop after its current sleep,
        // and a new thread starts polling.
        if (radarThread != null) {
            radarThread.stopRadar();
        }
        radarThread = new RadarThread();
        radarThread.start();
        // Sends a resume broadcast when the radar still reports a camera.
        if (bRadarShow) {
            SpeakTTS.sendBroadcast(this, "radar.ui.point.resume");
        }

        ismainactivity = true;
        // Clears aiosbackdsa when SpeakTTS reports AIOS running, or when the automatic flag is
        // also set, in which case both flags are cleared.
        if (SpeakTTS.aiosbackdsa && SpeakTTS.isAIOSRunning(getApplicationContext())) {
            SpeakTTS.aiosbackdsa = false;
        }
        if (SpeakTTS.aiosbackdsa && SpeakTTS.aiosbackdsaauto) {
            SpeakTTS.aiosbackdsa = false;
            SpeakTTS.aiosbackdsaauto = false;
        }
        D_Log.i("MainActivity onResume() -----<><> " + SpeakTTS.aiosbackdsa);

        // The silent version check on resume runs only on the days CheckVerTime allows and only
        // once onCreate has finished.
        boolean needcheck = CheckVerTime();
        if (IsInit && needcheck) {
            Thread Checkthread = new Thread() {

                @Override
                public void run() {
                    checkIsNew();
                }

            };
            Checkthread.start();
        }
    }

    public void setTraffictxt(String info) {
        trafficTxt.setText(info);
    }


    /**
     * Hides the radar view through RadarHandler and stops polling. Resetting lastRFSingnalStrenth
     * to -1 makes the first reading after resume be sent; clearing updateFlag ends a known-length
     * download.
     */
    @Override
    public void onPause() {
        super.onPause();
        ismainactivity = false;
        sendRDMessage(UI_FRESH_RADAR_NONE);
        radarThread.stopRadar();
        lastRFSingnalStrenth = -1;

        // Closes the floating code view if it is open, so it does not stay on screen over other
        // apps.
        if (MyWindowManager.codeViewIsShowing()) {
            MyWindowManager.removeCodeView(getApplicationContext());
        }
        D_Log.i("MainActivity onPause---------------<><>");
        updateFlag = false;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean isRegisterReceiver = true;
    private ImageView dsa_cloud_status;
    private  Handler dsaCloudHandler;

    /**
     * Tears down what onCreate set up. MainBroadcastReceiver also calls this directly before
     * killing the process.
     */
    @Override
    public void onDestroy() {
        D_Log.i("MainActivity onDestroy()");

        _subscriptions.unsubscribe();//rxjava退订(防止内存泄漏)

        if (radarFloat != null) {
            radarFloat.onDestroy();
        }


        // Saves the drive info synchronously on the main thread before anything else is released.
        mCSysCtrl.saveDriveInfo();

        if (isRegisterReceiver  ){
            D_Log.i("isRegisterReceiver destroy ---------<><>"+isRegisterReceiver);
            isRegisterReceiver = false;
        }


        // Passes switch value 1 to the navigation app, then saves the XML settings; save errors
        // are printed.
        SendMapBarEEYE(1);
        try {
            ConfigDataManage.getInstance().SaveXml();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            e.printStackTrace();
        }


        // Stops both repeating runnables, then unregisters the seven receivers added in onCreate.
        // unregisterReceiver throws for a receiver that is not registered, so each must be
        // unregistered exactly once.
        refreshHandler.removeCallbacks(updateMainViewTask);
        dsaCloudHandler.removeCallbacks(updateStatusRunnable);
        unregisterReceiver(getAirReceiver);
        unregisterReceiver(addCamStatusReceiver);
        unregisterReceiver(gpsStatusReceiver);
        unregisterReceiver(mSysScreenSwitchBroadcastReceiver);
        unregisterReceiver(mainBroadcastReceiver);
        unregisterReceiver(dataUpdateReceiver);
        unregisterReceiver(timeTickReceiver);
        minMainWindow.OnDestroy();

        if (checkDialog != null)
            checkDialog.dismiss();

        super.onDestroy();

    }

    /**
     * Back never finishes the activity: it closes the drawer and moves the task to the background.
     * Every key returns true, so the key-up is always consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mDrawleftlayout);
                }
                moveTaskToBack(true);

                if (exitcont == 0) {
                    exitcont++;
                    break;
                } else if (exitcont == 1) {
                    exitcont = 0;
                } else {
                    break;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    private void settingClickEvent() {
        Intent intent = new Intent(this,DSASettingNewActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the requested view and the current enabled state of both camera buttons to the
     * settings screen.
     */
    private void startSettingActivity(int view) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("view", view);
        intent.putExtra("AddCamBtn", AddCamBtn.isEnabled());
        intent.putExtra("ModCamBtn", ModCamBtn.isEnabled());
        startActivity(intent);
    }

    /**
     * Opens the camera definition screen in add or modify mode, based on the last isAddCam
     * received.
     */
    private void startCameraDefineActivity() {
        Intent intent = new Intent(this, CameraDefineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddCam", isAddCam);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void AddCamBtnClickEvent() {
        startCameraDefineActivity();
    }

    private void ModCamBtnClickEvent() {
        startCameraDefineActivity();
    }

    /**
     * Keeps the two buttons exclusive: add mode enables add and disables modify, and the other
     * mode does the reverse. Re-enabling is skipped when the button is already enabled.
     */
    public void UpdateAddCamStatus(boolean isAddCam) {
        if (isAddCam) {
            if (!AddCamBtn.isEnabled()) {
                AddCamBtn.setEnabled(true);
                AddCamBtn.setBackgroundResource(R.drawable.dsa_add_n);
                AddCamTxt.setTextColor(getResources().getColor(R.color.white));
            }
            ModCamBtn.setEnabled(false);
            ModCamBtn.setBackgroundResource(R.drawable.main_modify_d);
            ModCamTxt.setTextColor(getResources().getColor(R.color.gray));

        } else {
            if (!ModCamBtn.isEnabled()) {
                ModCamBtn.setEnabled(true);
                ModCamBtn.setBackgroundResource(R.drawable.main_modify_n);
                ModCamTxt.setTextColor(getResources().getColor(R.color.white));
            }
            AddCamBtn.setEnabled(false);
            AddCamBtn.setBackgroundResource(R.drawable.dsa_add_d);
            AddCamTxt.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * A fix re-enables the add button only on the first fix after a loss, tracked by bAdd. Losing
     * GPS disables and greys both buttons and shows the no-fix icon.
     */
    public void UpdateGpsStatus(boolean isgpsFind) {
        if (isgpsFind) {
            if (bAdd) {
                AddCamBtn.setEnabled(true);
                AddCamBtn.setBackgroundResource(R.drawable.dsa_add_n);
                AddCamTxt.setTextColor(getResources().getColor(R.color.white));
                bAdd = false;
            }
            mGpsStatusView.setBackgroundResource(R.drawable.main_gps_status_p);
        } else {
            bAdd = true;
            AddCamBtn.setEnabled(false);
            ModCamBtn.setEnabled(false);
            AddCamTxt.setTextColor(getResources().getColor(R.color.gray));
            ModCamTxt.setTextColor(getResources().getColor(R.color.gray));
            AddCamBtn.setBackgroundResource(R.drawable.dsa_add_d);
            ModCamBtn.setBackgroundResource(R.drawable.main_modify_d);
            mGpsStatusView.setBackgroundResource(R.drawable.main_gps_status_n);
        }
    }

    /**
     * Registered for the air-data action; its branch for that action is empty.
     */
    public class GetAirReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dsa.android.action.GET_AIR")) {
            }
        }
    }

    /**
     * Matches the alarm action set by setAlarmTime; its branch is empty.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(DSA_ALARM_TIME)) {
            }

        }

    }

    /**
     * Dispatches on the action string. The exit action runs onDestroy directly, then kills the
     * process and exits the VM.
     */
    class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String strAction = arg1.getAction();
            if (strAction.equals("com.mapbar.android.carnavi.TO_CTRL_EEYE_SWITCH")) {
                arg1.getIntExtra("switch", -1);
            } else if (strAction.equals("NAVI_SEND_BOOT")) {
                updatehandler.sendEmptyMessage(MAP_EEYE_OFF);
                Log.i(TAG, "BroadcastReceiver " + strAction);
            } else if (strAction.equals("dsa.com.action.Send_Query")) {
                Log.i(TAG, "SEND_QUERY_INFO : " + NetUtils.isConnected(MainActivity.this));
                if (NetUtils.isConnected(MainActivity.this)) {
                    ((EntryApp) getApplication()).sendQuery();
                }
            } else if (strAction.equals("dsa.action.radar.is.work")) {
            } else if (strAction.equals("dsa.action.radar.work.error")) {
            } else if (strAction.equals("com.action.dsa.move.task.to.back")) {
                moveTaskToBack(true);
            } else if (strAction.equals("com.action.aios.to.dsa.exit")) {
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Broadcasts the switch value only when the navigation package is installed and running;
     * otherwise nothing is sent.
     */
    public void SendMapBarEEYE(int iSwitch) {

        if (ToolUtil.checkPackage(MainActivity.this, "com.mapbar.android.carnavi")) {
            if (ToolUtil.CheckAppRunning(MainActivity.this, "com.mapbar.android.carnavi")) {
                Intent intent = new Intent("com.mapbar.android.carnavi.TO_NAVI_EEYE_SWITCH");
                intent.putExtra("switch", iSwitch);
                sendBroadcast(intent);
                if (DEBUG)
                    Log.i(TAG, "图吧导航  电子眼开关：" + iSwitch);
            }
        }


    }

    /**
     * Stores the targets that the 300 ms refresh reads. A speed under 5 is stored as 0, so for
     * example 4 is shown as 0.
     */
    public void UpdateSpeedAngle(int iSpeed, int iAngle) {
        mSpeed   = iSpeed;
        mAngle   = iAngle;
        if(mSpeed < 5)
            mSpeed = 0;
        if (bUpdate) {
            bUpdate = false;
        }
    }


    /**
     * Draws directly instead of returning ids. It splits the speed into hundreds, tens and units
     * (87 gives 0, 8, 7). A zero hundreds digit is drawn blank, and the tens digit is blank only
     * at speed 0.
     */
    public void showSpeed(int speed, int angle) {
        int speed0 = 0, speed1 = 0, speed2 = 0;
        int angle_flag = 0;
        String speedstr0 = null;
        String speedstr1 = null;
        String speedstr2 = null;
        String angleStr = null;
        speed2 = speed % 10;
        speed1 = (speed / 10) % 10;
        speed0 = speed / 100;

        angle_flag = Math.abs(m_angle - angle);

        // Crossing north: a target of 358 with m_angle at 2 adds 720, giving 722, which then steps
        // down to 721; (721+720)%360 = 1 still maps to sector 0. On the next call 721-358 > 180,
        // so 360 is subtracted (361) and it steps to 360.
        if (angle - m_angle > 180) {  //当前角度为2°，正北的角度为358°，那么差值应该为4°，现在当前角度为358°，正北的角度为2°，那么差值还是4°
            m_angle += 720;
        } else if ((m_angle - angle) > 180) {
            m_angle -= 360;
        }

        // Moves one degree per call, so the drawn heading turns in steps instead of jumping.
        if (angle > m_angle) {
            m_angle++;
        } else if (angle < m_angle) {
            m_angle--;
        }
        if (angle_flag <= 2) {
            bUpdate = true;
        }
        speedstr0 = String.format("dsa_speed_%d", speed0);
        if (speed0 == 0) {
            speedstr0 = "dsa_speed_null";
        }
        // A name that ReflectionUtils cannot resolve returns -1 and falls back to the blank digit
        // image.
        int strId0 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr0);
        if (strId0 == -1) {
            speedstr0 = "dsa_speed_null";
            strId0 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr0);
        }
        speedView0.setImageResource(strId0);

        speedstr1 = String.format("dsa_speed_%d", speed1);

        if (speed == 0) {
            speedstr1 = "dsa_speed_null";
        }
        int strId1 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr1);
        if (strId1 == -1) {
            speedstr1 = "dsa_speed_null";
            strId1 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr1);
        }
        speedView1.setImageResource(strId1);

        speedstr2 = String.format("dsa_speed_%d", speed2);

        int strId2 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr2);
        if (strId2 == -1) {
            speedstr2 = "dsa_speed_null";
            strId2 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr2);
        }
        speedView2.setImageResource(strId2);

        // Standing still in sector 0 redraws lastAngle instead of computing a new image.
        if (speed == 0 && (((m_angle + 720) % 360) / 5) % (360 / 5) == 0) {
            int anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, lastAngle);
            if (anglestrId == -1) {
                lastAngle = "main_angle_0";
                anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, lastAngle);
            }
            angleView.setImageResource(anglestrId);
        } else if (m_display_angle_num != (((m_angle + 720) % 360) / 5) + 1) {
            m_display_angle_num = (((m_angle + 720) % 360)) / 5;
            int display = m_display_angle_num % (360 / 5);
            angleStr = String.format("main_angle_%d", display);
            int strid = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            if (strid == -1) {
                angleStr = "main_angle_0";
                strid = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            }
            angleView.setImageResource(strid);
        }
    }

    /**
     * Same stepping and digit rules as showSpeed, but it returns drawable ids instead of drawing,
     * as [hundreds, tens, units, heading]. The tens digit is also blank below 10, so 7 gives
     * blank, blank, 7.
     */
    public int[] calSpeedAngle(int speed, int angle){
        int speed0 = 0, speed1 = 0, speed2 = 0;
        int angle_flag = 0;
        int[] speedAngle = new int[4];
        String speedstr0 = null;
        String speedstr1 = null;
        String speedstr2 = null;
        String angleStr = null;
        speed2 = speed % 10;
        speed1 = (speed / 10) % 10;
        speed0 = speed / 100;

        angle_flag = Math.abs(m_angle - angle);

        if (angle - m_angle > 180) {  //当前角度为2°，正北的角度为358°，那么差值应该为4°，现在当前角度为358°，正北的角度为2°，那么差值还是4°
            m_angle += 720;
        } else if ((m_angle - angle) > 180) {
            m_angle -= 360;
        }

        if (angle > m_angle) {
            m_angle++;
        } else if (angle < m_angle) {
            m_angle--;
        }
        if (angle_flag <= 2) {
            bUpdate = true;
        }
        speedstr0 = String.format("dsa_speed_%d", speed0);
        if (speed0 == 0) {
            speedstr0 = "dsa_speed_null";
        }
        int strId0 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr0);
        if (strId0 == -1) {
            speedstr0 = "dsa_speed_null";
            strId0 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr0);
        }

        speedstr1 = String.format("dsa_speed_%d", speed1);

        if (speed < 10) {
            speedstr1 = "dsa_speed_null";
        }
        int strId1 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr1);
        if (strId1 == -1) {
            speedstr1 = "dsa_speed_null";
            strId1 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr1);
        }

        speedstr2 = String.format("dsa_speed_%d", speed2);

        int strId2 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr2);
        if (strId2 == -1) {
            speedstr2 = "dsa_speed_null";
            strId2 = ReflectionUtils.getResourceIdByName(R.drawable.class, speedstr2);
        }
        if (speed == 0 && (((m_angle + 720) % 360) / 5) % (360 / 5) == 0) {
            anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, lastAngle);
            if (anglestrId == -1) {
                lastAngle = "main_angle_0";
                anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, lastAngle);
            }
        }

        if (m_display_angle_num != (((m_angle + 720) % 360) / 5) + 1) {
            m_display_angle_num = (((m_angle + 720) % 360)) / 5;
            int display = m_display_angle_num % (360 / 5);
            angleStr = String.format("main_angle_%d", display);
            anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            if (anglestrId == -1) {
                angleStr = "main_angle_0";
                anglestrId = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            }
            // Slot 3 is written only in this branch; it stays 0 otherwise, and refreshSpeedAngle
            // then keeps the current arrow.
            speedAngle[3] = anglestrId;
        }

        speedAngle[0] = strId0;
        speedAngle[1] = strId1;
        speedAngle[2] = strId2;
        return speedAngle;
    }

    /**
     * Expects the four-slot array from calSpeedAngle. A heading id of 0 leaves the arrow image
     * unchanged.
     */
    public void refreshSpeedAngle(int[] speedAngle){
        speedView2.setImageResource(speedAngle[2]);
        speedView0.setImageResource(speedAngle[0]);
        speedView1.setImageResource(speedAngle[1]);
        if(speedAngle[3] != 0)
            angleView.setImageResource(speedAngle[3]);

    }

    /**
     * Heading-only version of the same one-degree stepping; its lookup fallback is main_angle_1.
     */
    public void showAngle(int angle) {
        String angleStr = null;

        if (angle - m_angle > 180) {  //当前角度为2°，正北的角度为358°，那么差值应该为4°，现在当前角度为358°，正北的角度为2°，那么差值还是4°
            m_angle += 720;
        } else if ((m_angle - angle) > 180) {
            m_angle -= 360;
        }

        if (angle > m_angle) {
            m_angle++;
        } else if (angle < m_angle) {
            m_angle--;
        }

        if (m_display_angle_num != (((m_angle + 720) % 360) / 5) + 1) {
            m_display_angle_num = (((m_angle + 720) % 360)) / 5;
            int display = m_display_angle_num % (360 / 5);
            angleStr = String.format("main_angle_%d", display);
            int strid = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            if (strid == -1) {
                angleStr = "main_angle_1";
                strid = ReflectionUtils.getResourceIdByName(R.drawable.class, angleStr);
            }
            angleView.setImageResource(strid);
        }
    }

    /**
     * Only the mini window shows the distance, and only with the large layout while it is visible.
     */
    public void UpdateDistance(boolean isshow, int distance, int voiceid) {


        if (DSAConfig.blargeview && minMainWindow != null && minMainWindow.getIsMinShow()) {
            minMainWindow.UpdateDistance(isshow, distance, getIdFromVoice(voiceid));
        }
    }

    /**
     * Folds a voice id into [image index, group base]. Groups of eleven start at 12, 23, 34, 45
     * and 67: 15 gives [4, 12], 40 gives [7, 34] and 50 gives [6, 45], while 1 to 11 all give [1,
     * 1]. Ids outside these ranges, such as 12, 23 or 60, come back unchanged in both slots.
     */
    public static int[] getFixVoiceID(int rid) {
        int[] tids = new int[2];
        int rid1 = rid;
        if (rid >= 1 && rid <= 11) {
            rid = 1;
            rid1 = 1;
        } else if (rid > 12 && rid <= 22) {
            rid = rid - 11;
            rid1 = 12;
        } else if (rid > 23 && rid <= 33) {
            rid = rid - 22;
            rid1 = 23;
        } else if (rid >= 34 && rid <= 44) {
            rid1 = 34;
            rid = rid - 33;
            if (rid == 34) {
                rid = 0;
            }
        } else if (rid >= 45 && rid <= 55) {
            rid1 = 45;
            rid = rid - 44;
            if (rid == 45) {
                rid = 0;
            }
        } else if (rid >= 67 && rid <= 77) {
            rid1 = 67;
            rid = rid - 66;
            if (rid == 67) {
                rid = 0;
            }
        }
        tids[0] = rid;
        tids[1] = rid1;
        return tids;
    }

    /**
     * Turns a voice id into a warn_N drawable id using the folded image index; the group base is
     * not used. An unresolved name falls back to warn_0. For example, 50 gives warn_6.
     */
    public int getIdFromVoice(int rid) {
        int id = 0;
        int trid = 0;
        int[] tids = getFixVoiceID(rid);
        id = tids[0];
        trid = tids[1];

        String strWarn = null;
        strWarn = String.format("warn_%d", id);
        int strwarnid = ReflectionUtils.getResourceIdByName(R.drawable.class, strWarn);
        if (strwarnid == -1) {
            strWarn = "warn_0";
            strwarnid = ReflectionUtils.getResourceIdByName(R.drawable.class, strWarn);
        }
        return strwarnid;
    }

    private MinMainWindow minMainWindow;

    /**
     * Ids 45 to 55 mark an area camera for the mini window. When the image is hidden, id stays 0
     * for the mini window.
     */
    public void UpdateWarnImg(boolean isshow, int rid) {
        int id = 0;
        boolean isInAreaCam = false;

        if (rid >= 45 && rid <= 55) {
            isInAreaCam = true;
        }

        if (!isshow) {
            warnImg.setVisibility(View.INVISIBLE);
        } else {
            id = getIdFromVoice(rid);
            warnImg.setVisibility(View.VISIBLE);
            warnImg.setBackgroundResource(id);

            // A stored Y of 20 or less counts as not yet measured. The first warning shown records
            // the image position, with Y offset by the title bar's bottom, and passes Y to
            // radarFloat.
            if (DSAConfig.mWarnImageY <= 20) {
                DSAConfig.mWarnImageX = warnImg.getLeft();
                DSAConfig.mWarnImageY = titile_layout.getBottom() + warnImg.getTop();
                if (radarFloat != null) {
                    radarFloat.setFloaty(DSAConfig.mWarnImageY);
                }
            }

        }


        if (minMainWindow != null && minMainWindow.getIsMinShow()) {
            minMainWindow.updatewarnImage(isshow, id, isInAreaCam);
        }


    }

    /**
     * Splits the formatted time on spaces into date then clock parts; only the large layout has
     * these views.
     */
    public void updateTime(long timeMillis) {
        if (DSAConfig.blargeview) {
            String timeStr = ToolUtil.timetoString(timeMillis);
            String[] strings = timeStr.split(" ");
            timeTxt.setText(strings[1]);
            dateTxt.setText(strings[0]);
        }

    }

    /**
     * Expects six fields in order: city, temperature range, weather text, PM2.5, PM10 and AQI. The
     * last three must parse as integers.
     */
    public void updateWeatherinfo(String[] weatherStr) {
        cityTxt.setText(weatherStr[0]);
        cityTxt.setTextSize(24);
        temperatureinfo(weatherStr[1]);
        weatherinfo(weatherStr[2]);
        pm2_5info(weatherStr[3]);
        pm10info(weatherStr[4]);
        aqiinfo(weatherStr[5]);
    }

    /**
     * Levels 0 to 5 choose the label suffix and colour: green for 0, yellow for 1 and 2, red from
     * 3 up. Any other level, or the normal layout, leaves the text unchanged.
     */
    public void setairInfo(int level, String strAqi, TextView txtper, ImageView figqi) {
        if (DSAConfig.blargeview) {
            if (level == 0) {
                txtper.setText(getString(R.string.format_string, strAqi + " 优"));
                txtper.setTextColor(getResources().getColor(R.color.green));
            } else if (level == 1) {
                txtper.setText(getString(R.string.format_string, strAqi + " 良"));
                txtper.setTextColor(getResources().getColor(R.color.yellow));
            } else if (level == 2) {
                txtper.setText(getString(R.string.format_string, strAqi + " 轻度"));
                txtper.setTextColor(getResources().getColor(R.color.yellow));
            } else if (level == 3) {
                txtper.setText(getString(R.string.format_string, strAqi + " 中度"));
                txtper.setTextColor(getResources().getColor(R.color.red));
            } else if (level == 4) {
                txtper.setText(getString(R.string.format_string, strAqi + " 重度"));
                txtper.setTextColor(getResources().getColor(R.color.red));
            } else if (level == 5) {
                txtper.setText(getString(R.string.format_string, strAqi + " 严重"));
                txtper.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    public void aqiinfo(String str) {
        int level = AirData.AQILevel(Integer.parseInt(str));
        setairInfo(level, str, aqiTxt, aqiImg);
    }

    public void pm10info(String str) {
        int level = AirData.PM10Level(Integer.parseInt(str));
        setairInfo(level, str, pm10Txt, PM10Img);
    }

    public void pm2_5info(String str) {
        int level = AirData.PM2Level(Integer.parseInt(str));
        setairInfo(level, str, pm2Txt, PM2Img);
    }

    /**
     * For example, a range of 10 to 18 written with the degree and range characters becomes
     * "10至18" after the degree character is stripped, then splits into "10°~18°"; text without the
     * range character has no second part.
     */
    public void temperatureinfo(String str) {
        String[] temperature = str.replace("度", "").split("至");
        temperatureTxt.setText(temperature[0] + "°~" + temperature[1].trim() + "°");
    }

    /**
     * The first matching keyword wins, so a thunder-shower text gets the lightning icon before
     * rain is checked. Text without any keyword keeps the previous icon.
     */
    public void weatherinfo(String text) {
        weatherTxt.setText(text);
        if (text.contains("多云")) {
            weatherImg.setImageResource(R.drawable.large_weather_cloudy);
        } else if (text.contains("雷")) {
            weatherImg.setImageResource(R.drawable.large_weather_lightning);
        } else if (text.contains("阴")) {
            weatherImg.setImageResource(R.drawable.large_weather_overcast);
        } else if (text.contains("雪")) {
            weatherImg.setImageResource(R.drawable.large_weather_snow);
        } else if (text.contains("雨")) {
            weatherImg.setImageResource(R.drawable.large_weather_rain);
        } else if (text.contains("晴")) {
            weatherImg.setImageResource(R.drawable.large_weather_sun);
        }
    }

    /**
     * Cancels any alarm with the same action and request code 0, then repeats from now every time
     * milliseconds on the elapsed-time clock, which does not wake the device.
     */
    public void setAlarmTime(int time) {
        Intent intent = new Intent();
        intent.setAction(DSA_ALARM_TIME);
        PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime, time, sender);
    }

    public void setAvgSpeedText(int avgSpeed) {
        avgSpeed_txt.setText("平均速度" + avgSpeed + "km/h");

    }

    public void setSugSpeedText(int sugSpeed) {
        sugSpeed_txt.setText("建议速度" + sugSpeed + "km/h");
    }

    public void setTotalDistance(float totalDistance) {
        totalDistance_txt.setText("总里程" + totalDistance + "km");
    }

    public void setRestDistance(float restDistance) {
        restDistance_txt.setText("剩余里程" + restDistance + "km");
    }

    public void setAreaProgressBar(int progress) {
        areaProgressBar.setProgress(progress);
    }

    /**
     * Changes visibility only on a transition, which areaLayoutShow tracks.
     */
    public void judgeShowArea(boolean isInCamera) {
        if (isInCamera) {
            if (!areaLayoutShow) {
                areaLayout.setVisibility(View.VISIBLE);
                areaLayoutShow = true;
            }
        } else {
            if (areaLayoutShow) {
                areaLayoutShow = false;
                areaLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Creates the settings fragment on the first call and otherwise marks it shown in a new
     * transaction. isFocus becomes 1 unless it is already 2.
     */
    public void updateSettingFragment() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        } else {
            fragmentTransaction.show(settingFragment);
        }
        if (isFocus == 2) {
            isFocus =2;
        } else {
            isFocus =1;
        }
    }

    /**
     * Replaces cameraDefineFragment with a new instance in add or modify mode and sets isFocus to
     * 1.
     */
    public void updateCameraDefineFragment(boolean isAddCam, Bundle bundle) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction();
        if (isAddCam) {
            cameraDefineFragment = CameraDefineFragment.newInstance(true, bundle);
        } else {
            cameraDefineFragment = CameraDefineFragment.newInstance(false, bundle);
        }
        isFocus = 1;
    }

    /**
     * Pops the top entry of the fragment back stack.
     */
    private void finishView() {

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        D_Log.i("onConfigurationChanged() ---- <>");
    }

    /**
     * Builds the same action and request code as setAlarmTime, so the cancel matches that
     * PendingIntent.
     */
    public void killAlarmTime() {
        Intent intent = new Intent();
        intent.setAction(DSA_ALARM_TIME);
        PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

    }

    /**
     * On the data-init broadcast after a download it closes the reload dialog, toasts success and
     * re-reads oldVersion. On every broadcast it refreshes DSADatVersion when a version is
     * present.
     */
    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(DSA_DAT_INIT_SUCCESS)) {
                if (updateLoading) {
                    if (reloadDialog != null) {
                        reloadDialog.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "数据更新完成！", Toast.LENGTH_LONG).show();
                    updateLoading = false;
                    oldVersion = Integer.parseInt(((EntryApp) getApplication()).getDataVersion(1));
                }
            }
            if (((EntryApp) getApplication()).getDataVersion(1) != null) {
                DSADatVersion = Integer.parseInt(((EntryApp) getApplication()).getDataVersion(1));
            }
        }
    }

    private boolean updateLoading = false;

    /**
     * The first fix runs setDriverDataTask and broadcasts a query, once per activity, tracked by
     * first. Button state follows GPS only while in front. Without a fix the speed is drawn as 0,
     * and the mini window is updated too.
     */
    class GPSChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean bOk = intent.getBooleanExtra("CurGpsStatus", false);

            if (bOk && !first) {
                cachedThreadPool.execute(setDriverDataTask);
                Log.i(TAG, "SEND_QUERY_INFO bok ");
                Intent it = new Intent("dsa.com.action.Send_Query");
                context.sendBroadcast(it);
                first = true;
            }
            if (ismainactivity) {
                UpdateGpsStatus(bOk);
            }
            if (!bOk) {
                refreshSpeedAngle(calSpeedAngle(0, mAngle));
                if (DSAConfig.blargeview && minMainWindow != null && MinMainWindow.isInMainWindow) {
                    minMainWindow.updateSpeedAngle(calSpeedAngle(mSpeed, mAngle), mSpeed);
                }
            }

        }

    }

    /**
     * Runs once in the pool after the first GPS fix and tries setOffData up to five times, one
     * second apart. Success starts a new calculation, schedules the first save in 30 s and sets
     * setDataCount to 15, which ends the loop and marks success. After five failures it starts a
     * new calculation anyway and schedules the first save in 15 s.
     */
    Runnable setDriverDataTask = new Runnable() {
        @Override
        public void run() {
            D_Log.i("setDriverDataTask---------------<><><><><><");
            while (setDataCount < 5) {
                if (mCSysCtrl.setOffData()) {
                    mCSysCtrl.startNewCalInfo();
                    updatehandler.sendEmptyMessageDelayed(xmlCalMsgSet, 1000 * 30);
                    setDataCount = 15;
                } else {
                    setDataCount += 1;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (setDataCount == 15) {
                return;
            } else {
                mCSysCtrl.startNewCalInfo();
                updatehandler.sendEmptyMessageDelayed(xmlCalMsgSet, 1000 * 15);
            }
        }
    };

    /**
     * Stores the camera mode, relays it in another broadcast and updates the two buttons; the mode
     * defaults to add when the extra is missing.
     */
    class AddCamBtnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isAddCam = intent.getBooleanExtra("CurCamStatus", true);
            Intent it = new Intent("action.update.mod_cam_button");
            it.putExtra("CurCamStatus", isAddCam);
            sendBroadcast(it);
            UpdateAddCamStatus(isAddCam);
        }
    }

    /**
     * Armed by the 23:59 tick so that the following tick resets the daily drive info.
     */
    private boolean needResetDriverInfo = false;

    /**
     * TIME_TICK arrives once a minute and stamps the current time into mCSysCtrl. The tick at
     * 23:59 arms the reset, and the next tick, normally 00:00, resets and saves the drive info;
     * TIME_CHANGED is received but ignored.
     */
    public class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, action);
            if (action.equals(Intent.ACTION_TIME_TICK)) {//每分钟
                if (mCSysCtrl != null) {
                    mCSysCtrl.currentCalTime = System.currentTimeMillis();
                }

                String string = ToolUtil.getHourTime();
                int onTime = ToolUtil.getTimeInt(string);
                ToolUtil.judgeTime(0, 5, onTime);

                if (string.equals("23:59")) {
                    needResetDriverInfo = true;
                } else {
                    if (needResetDriverInfo) {
                        mCSysCtrl.resetNewCalInfo();
                        mCSysCtrl.saveDriveInfo();
                        needResetDriverInfo = false;
                    }
                }
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
            }
        }
    }

    /**
     * Acts only when the id differs from the last one, so a repeated level does not resend the
     * radar view. Codes other than 0 to 3 only update lastRDId.
     */
    class RadarHandler extends Handler {

        public RadarHandler() {
        }

        public RadarHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what + 200;
            // When the road layout X is still 0, it is read on the first message and the float is
            // placed at that X plus a fixed offset.
            if (DSAConfig.mRoadLayoutX == 0) {
                DSAConfig.mRoadLayoutX = road_layout.getLeft();
                if (radarFloat != null) {
                    radarFloat.setFloatx(DSAConfig.mRoadLayoutX + 151 - 77);
                }
            }
            if (lastRDId == -1 || lastRDId != id) {
                if (DEBUG) {
                    Log.i(TAG, "radar show id = " + id);
                }
                if (msg.what == UI_FRESH_RADAR_NONE) {
                    ((EntryApp) getApplication()).mPlayer.SendRadarView(RADAR_HIDE,-1);
                    bisRFShow = false;
                } else if (msg.what == UI_FRESH_RADAR_LOW) {
                    ((EntryApp) getApplication()).mPlayer.SendRadarView(RADAR_SHOW,UI_FRESH_RADAR_LOW);
                    bisRFShow = true;
                } else if (msg.what == UI_FRESH_RADAR_NORMAL) {
                    ((EntryApp) getApplication()).mPlayer.SendRadarView(RADAR_SHOW,UI_FRESH_RADAR_NORMAL);
                    bisRFShow = true;
                } else if (msg.what == UI_FRESH_RADAR_HIGH) {
                    ((EntryApp) getApplication()).mPlayer.SendRadarView(RADAR_SHOW,UI_FRESH_RADAR_HIGH);
                    bisRFShow = true;
                }
                lastRDId = id;
            }
        }
    }

    /**
     * Polls the radar every 100 ms while RadarManager reports it working and posts level changes
     * to RadarHandler.
     */
    private class RadarThread extends Thread {

        private boolean stopRadar = true;

        @Override
        public void run() {
            // Loops while the field stopRadar is true. stopRadar() sets it false, and the loop
            // ends after the current 100 ms sleep.
            while (stopRadar ) {
                if (RadarManager.bRFWorked) {
                    RFSingnalStrenth = RadarInstance.getInstance().getRFSignalStrength();
                    bRadarShow = RadarInstance.getInstance().getRFCamer();
                    if (MainActivity.bRadarShow) {
                        // A strength is sent only while the view is not already shown and the
                        // strength has changed. When the radar stops reporting a camera, hide is
                        // sent and the last strength reset, which then lets the next show through.
                        if (!bisRFShow && (lastRFSingnalStrenth == -1 || lastRFSingnalStrenth != RFSingnalStrenth)) {
                            if (DEBUG) {
                                Log.i("RadarShow", "sendmessage radar show ");
                            }
                            sendRDMessage(RFSingnalStrenth);
                            lastRFSingnalStrenth = RFSingnalStrenth;
                        }
                    } else if (bisRFShow) {
                        if (DEBUG) {
                            Log.i("RadarShow", "sendmessage radar hide ");
                        }
                        lastRFSingnalStrenth = -1;
                        sendRDMessage(UI_FRESH_RADAR_NONE);
                    }
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void stopRadar() {
            stopRadar = false;
        }
    }

    /**
     * Toggles the floating code view: it creates it when hidden and removes it when shown.
     */
    class qrCodeImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!MyWindowManager.codeViewIsShowing()) {
                MyWindowManager.createCodeView(getApplicationContext());
            } else {
                MyWindowManager.removeCodeView(getApplicationContext());
            }
        }

    }

    /**
     * With no active network and no Wi-Fi it offers the Wi-Fi settings. With no active network but
     * Wi-Fi connected it does nothing. On another network it asks before checking, and on Wi-Fi it
     * checks at once.
     */
    class UpdateBtnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (!isConnect()) {
                if (!isWifiConnected()) {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle(" 提示").setCancelable(false);
                    builder.setMessage("   更新基础数据需要WIFI，WIFI未连接成功，现在去设置？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).setNegativeButton("取消", null).show();
                }
            } else {
                if (!isWifiConnected()) {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle(" 提示").setCancelable(false);
                    builder.setMessage("   更新基础数据需要较多的流量，建议使用WIFI进行更新，是否要使用移动网络升级？");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            getToUpadate();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                } else {
                    getToUpadate();
                }
            }

        }
    }

    /**
     * Saves the mute choice to the config; only turning mute on sends a stop broadcast.
     */
    class mutecheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DSAConfig.bMute_Voice = isChecked;
            DSAConfig.StringToJson();
            if (DSAConfig.bMute_Voice) {
                Intent intent = new Intent();
                intent.setAction("dsa.action.tts.speak.stop");
                intent.setAction("dsa.action.radar.speak.stop.mute");
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Ticks every 300 ms on the main thread. It feeds the mini window directly, asks updatehandler
     * for a redraw while in front, and then reposts itself; the screen-off receiver and onDestroy
     * stop the chain.
     */
    Runnable updateMainViewTask = new Runnable() {
        @Override
        public void run() {

            if (DSAConfig.blargeview && minMainWindow != null && MinMainWindow.isInMainWindow) {
                minMainWindow.updateSpeedAngle(calSpeedAngle(mSpeed, mAngle), mSpeed);
            }

            if (ismainactivity) {
                updatehandler.sendEmptyMessage(UI_FRESH_UPDATE_SPEED);
            }
            refreshHandler.postDelayed(updateMainViewTask, 300);
        }
    };

    /**
     * Attempt counter for setDriverDataTask; 15 marks success.
     */
    private int setDataCount = 0;

    /**
     * Drive-data controller shared with EntryApp; it is set in onCreate and used by the pool tasks
     * and the receivers.
     */
    private CSysCtrl mCSysCtrl;
    // 定时保存行驶信息
    final static int xmlCalMsgSet = 309 ;

    /**
     * Every 5 s: update states 1 and 3 show the cloud-on icon and speak the connected message only
     * once per activity, tracked by bDSACloud. State 0 shows the off icon, and other states keep
     * the icon. The radar-link icon follows RadarManager.bRFWorked.
     */
    Runnable updateStatusRunnable = new Runnable() {
        @Override
        public void run() {

            int status = DSACamera.getInstance().GetUpdateState();
            D_Log.i("status = "+status);
            if ( status == 1 || status == 3 ){
                bSpeakUpdate = true;
                dsa_cloud_status.setBackgroundResource(R.drawable.dsa_cloud_on);
                if (!bDSACloud){
                    _speakTTS.speak("连接示例云成功");
                    bDSACloud = true;
                }

            } else if(status == 0){
                dsa_cloud_status.setBackgroundResource(R.drawable.dsa_cloud_off);
            }

            if (status == 2 && bSpeakUpdate){
                bSpeakUpdate = false;
            }

            //如果天线开
            if (RadarManager.bRFWorked){
                radarlinkImg.setVisibility(View.VISIBLE);
            } else {
                radarlinkImg.setVisibility(View.INVISIBLE);
            }

            //隔五秒重复
            dsaCloudHandler.postDelayed(updateStatusRunnable, 5000);
        }
    };

    /**
     * bSpeakUpdate is set by states 1 and 3 and cleared by state 2. bDSACloud makes the connected
     * message play only once per activity.
     */
    private boolean bSpeakUpdate = false;
    private boolean bDSACloud = false;

}
