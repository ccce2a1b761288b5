/*
 * Runs a serial link to a board that sends two-byte radar-detector frames and checksummed MCU
 * packets, and drives a repeating beep alert from them. OpenRFPort opens the port and starts three
 * HandlerThread loops: ThreadReadRF splits incoming bytes into MCU packets (gesture, air or
 * tire-pressure data) and radar frames; ThreadCheckRF calls RFTimerProc every 50 ms; ThreadSendSP
 * writes whatever GPS, turning, EEYE, air or radar-control stream MapManager flags as pending.
 * ProcessRDData updates the shared fields m_dwLastRadarFound, m_dwLastRadarStrength and
 * m_dwLastCheckTick, which IsRFWorked and RFTimerProc read to start, retune or stop the beep
 * through Play_CTN and Stop_CTN. Init must run before OpenRFPort and CloseRFPort, which use its
 * context and receiver; CloseRFPort ends all three loops through m_bEndThread.
 */
package synoMex;

import AudioPlayer.PlayerInstance;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import DataControl.CSysCtrl;
import DataControl.DSANotifier;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import datautil.AirData;
import datautil.Gesture;
import datautil.MapManager;
import datautil.MxEEYE_Info;
import datautil.MxGps_Info;
import datautil.MxTurning_Info;
import datautil.RadarCTR;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.winplus.serial.utils.SerialPort;

import util.ChangeUtil;
import util.D_Log;
import util.SpeakTTS;
import util.ToolUtil;

public class RadarManager {

    private String Tag = "RadarManager";

    /**
     * Defaults used when DSAConfig.ParseJson fails; otherwise openSerialPort replaces both with
     * the configured port name and baud rate.
     */
    private int RadarBaudRate = 115200;
    private String radarPort = "ttyS6";

    /**
     * Holds one radar frame; it is two bytes long, so ProcessRDData can only copy a packlen of at
     * most 2, which is what the reader passes.
     */
    private byte[] RDData = new byte[2];

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    /**
     * Set to true by any radar code other than 0x54 and nothing here clears it, so IsRFWorked can
     * report the detector as working whenever frames keep arriving.
     */
    private boolean getRadarCode = false;

    /**
     * Message codes RFTimerProc posts to RadarMainHandler when the detector is first seen working
     * and when it stops reporting.
     */
    public static final int RADAR_IS_WORK = 0x01;
    public static final int RADAR_WORK_ERROR = 0x02;

    /**
     * Sound names passed to Play_CTN: SOUND_RFFOUND as the first sound for a newly detected
     * signal, SOUND_RFDI as the following beep sound.
     */
    public static final String SOUND_RFISWORK = "rfwork";
    public static final String SOUND_RFFOUND = "findrfsignal";
    public static final String SOUND_RFDI = "di";

    /**
     * Gates the hex dumps of outgoing turning and EEYE frames and incoming gesture and air
     * packets.
     */
    private static boolean DEBUG = false;

    // Raw bytes collected for the simplex verification
    static byte[] g_bCheckByte = new byte[6144];
    /**
     * Fill level of g_bCheckByte; reset to 0 when the buffer fills, when VerifySimplex succeeds,
     * or when it hits its early-return branch.
     */
    static int g_bCheckCount = 0;

    /**
     * Result of the most recent IsRFWorked call made by RFTimerProc; static, so all instances
     * share it.
     */
    public static boolean bRFWorked = false;

    /**
     * Beep interval last handed to the player; Play_CTN does nothing while the requested interval
     * equals it, and Stop_CTN sets it back to 0 so the next Play_CTN always acts.
     */
    private static long dwTickTime = 0;

    /**
     * Radar type (1, 3 or 5 from ProcessRDData) latched when an alert starts or when a different
     * type has persisted long enough.
     */
    public int bRFSignalType;

    private int bRFSignalStrength;

    ByteArrayInputStream inputStream;
    private InputStream mInputStream;
    private BufferedReader mBufferedReader;
    private OutputStream mOutputStream;
    public SerialPort sPort;
    
    /**
     * Receives the five code bytes VerifySimplex collected before it compares the check byte.
     */
    byte[] bLastSuccessSimplex = new byte[8];
    /**
     * True while an alert is in progress; RFTimerProc uses it to tell a fresh detection from an
     * ongoing one.
     */
    boolean bFindRFCamer = false;
    /**
     * Time of the last radar update that RFTimerProc accepted; the 1300 ms stop delay and 1600 ms
     * type-change delay are measured from it.
     */
    long dwLastCheckTime = 0;
    /**
     * Time of the last tick with a radar present; a gap of more than 10 s makes the next detection
     * play SOUND_RFFOUND before the beep.
     */
    long dwLastFindNewRF = 0;
    private int m_dwLastRadarStrength;
    private RadarMainHandler mainHandler = null;
    private Handler mHandler = null;
    private Handler mRFHandler = null;
    private Handler mSendHandler = null;
    /**
     * True until the detector is first seen working; while true, RFTimerProc does not post
     * RADAR_WORK_ERROR.
     */
    public boolean m_bRFCheckFirst = true;// first Check Rf Devide
    private boolean m_bFirstCheck = true;// first Check Rf Devide
    /**
     * Loop flag for all three runnables; OpenRFPort clears it and CloseRFPort sets it.
     */
    private boolean m_bEndThread = false;
    /**
     * Snapshot of m_dwLastCheckTick taken by IsRFWorked; it starts at 1 while the counter starts
     * at 0, so the first IsRFWorked call always takes the "new frames" branch and records a
     * snapshot.
     */
    private long dwLastCheckCount = 1;
    /**
     * Time IsRFWorked last saw m_dwLastCheckTick change; the 2 s and 60 s timeouts count from it.
     */
    private long dwLastCheckRFTime = System.currentTimeMillis();
    /**
     * VerifySimplex runs at most once every 3 s, timed from this value.
     */
    private long dwLastVerifyTime = System.currentTimeMillis();
    public boolean dwCheckFirstOk = false;
    /**
     * Counts radar frames ProcessRDData accepted; IsRFWorked compares it with dwLastCheckCount to
     * see whether frames are still arriving.
     */
    private long m_dwLastCheckTick = 0;
    private long m_dwLastVerifySuccessTime = System.currentTimeMillis();
    /**
     * Latest radar type: 0 for none, 1, 3 or 5 for the code ranges ProcessRDData decodes.
     */
    private int m_dwLastRadarFound = 0;
    private int m_nRFErrorCount = 0;
    /**
     * Non-zero enables RFTimerProc inside ThreadCheckRF; OpenRFPort sets it to 1 after starting
     * the threads and CloseRFPort sets it to 0.
     */
    private int m_nTimerID = 0;
    private CSysCtrl mCSysCtrl = null;
    /**
     * True while the beep player is running; Play_CTN sets it and Stop_CTN clears it.
     */
    public boolean isPlay = false;
    /**
     * Last speed limit up to 300 read from the notifier; autoRFMode falls back to it when the
     * notifier reports more than 300.
     */
    private long LatestSpeedLimit = 0;
    /**
     * When true, RFTimerProc returns at once, so alert state is left untouched.
     */
    public boolean bTts_off = false;
    private boolean bRDError = true;
    /**
     * Set and cleared by the user close and open broadcasts; while true the reader drops radar
     * frames without decoding them.
     */
    public boolean bRDUserClose = false;

    private DSANotifier mLatestDsaNotifier;

    private Context context;

    /**
     * Creates the gesture parser and registers radarReceiver for the TPMS request, mute, user
     * close/open and shutdown actions; CloseRFPort later unregisters this receiver.
     */
    public void Init(CSysCtrl sysCtrl, Context context) {
        this.mCSysCtrl = sysCtrl;
        gesture = new Gesture(context);
        this.context = context;

        radarReceiver = new RadarBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action.TPMS_CONNECT_ASK");
        filter.addAction("dsa.action.radar.speak.stop.mute");

        filter.addAction("dsa.action.radar.user.close");
        filter.addAction("dsa.action.radar.user.open");

        filter.addAction("com.wb.shutdown");
        context.registerReceiver(radarReceiver, filter);

    }

    /**
     * Decodes a two-byte radar detector frame (0xAA followed by a status code).
     */
    public void ProcessRDData(byte[] buffer, int cursor, int packlen) {
        // The reader only calls this with 0xAA at cursor and packlen 2, so RDData[0] is the start
        // byte and RDData[1] the code.
        System.arraycopy(buffer, cursor, RDData, 0, packlen);
        int dwFoundRadar = 0;
        // Defaults kept when the code is 0x55 or 0x54: no radar, strength 2, which the clamp below
        // leaves at 2.
        int dwRadarStrength = 2;
        boolean bError = true;
        boolean bFindStartPos = false;

        int len = RDData.length;

        int i = 0;
        for (i = 0; i < len; i++) {
            if (RDData[i] == (byte) 0xAA) {
                bFindStartPos = true;
                break;
            }
        }

        if (bFindStartPos) {
            byte nCode = RDData[i + 1];
            // Radar type 1; the low bits give strength, e.g. 0x52 gives 2, and 0x50 gives 0, which
            // the clamp below raises to 1.
            if (nCode >= 0x50 && nCode <= 0x53) {
                dwFoundRadar = RADAR_IS_WORK;
                dwRadarStrength = nCode - 0x50;
                bError = false;
                getRadarCode =true;
            } else if (nCode >= 0x58 && nCode <= 0x5B) {
                dwFoundRadar = 3;
                dwRadarStrength = nCode - 0x58;
                bError = false;
                getRadarCode =true;
            } else if (nCode == (byte) 0x80) {
                dwFoundRadar = 5;
                dwRadarStrength = 3;
                bError = false;
                getRadarCode =true;
            } else if (nCode == 0x55) {
                if( dwCheckFirstOk == false )
                {
                    dwCheckFirstOk = true;
                }
                getRadarCode =true;
                if( bError )
                {
                    bError = false;
                    dwFoundRadar = 0;
                }
            } else if (nCode == 0x54) {
                if( bError )
                {
                    bError = false;
                    dwFoundRadar = 0;
                }
            }

            if (!bError) {
                bRDError = false;
                m_dwLastRadarFound = dwFoundRadar;

                m_dwLastRadarStrength = dwRadarStrength;
                // Keeps the stored strength within 1 to 3 for CalTickTime.
                if( m_dwLastRadarStrength == 4 )
                    m_dwLastRadarStrength = 3;
                if( m_dwLastRadarStrength < 1 )
                    m_dwLastRadarStrength = 1;



                // Advancing this counter is what tells IsRFWorked that frames are still arriving.
                m_dwLastCheckTick++;
            }
        }
    }

    Runnable ThreadSendSP = new Runnable() {
        public void run() {
            // Polls the MapManager send flags about every 10 ms; each pending stream is written,
            // its buffer reset, its flag cleared, then the loop pauses 100 ms so frames go out
            // spaced apart, in the order GPS, turning, EEYE, air, radar control.
            while (!m_bEndThread) {

                // In large-view mode the air flag is cleared before it is checked, so no air frame
                // is sent and the request is dropped.
                if(DSAConfig.blargeview){
                    MapManager.sendAirCtr = false;
                }
                //GPS
                if ((MapManager.mxSendGps == true)) {
                    ByteArrayOutputStream mxGpsStream = MxGps_Info.getMxGpsStream();
                    byte[] gpsBytes = mxGpsStream.toByteArray();
                    WriteSerial(gpsBytes);

                    MapManager.StreamReset("gps");
                    MapManager.mxSendGps = false;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //Turning
                if ((MapManager.mxSendTurning == true)) {
                    ByteArrayOutputStream mxTutningStream = MxTurning_Info.getMxTurningStream();
                    byte[] turningBytes = mxTutningStream.toByteArray();
                    WriteSerial(turningBytes);
                    if (DEBUG) {
                        Log.i(Tag, "Turning: "
                                + ChangeUtil.bytesToHexString(turningBytes,
                                turningBytes.length));
                    }

                    MapManager.StreamReset("turning");
                    MapManager.mxSendTurning = false;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //EEYE
                if ((MapManager.mxSendEEYE == true)) {
                    ByteArrayOutputStream mxEEYEStream = MxEEYE_Info.getMxEEYEStream();
                    byte[] eeyebytes = mxEEYEStream.toByteArray();
                    WriteSerial(eeyebytes);
                    if (DEBUG) {
                        Log.i(Tag,"EEYE: " + ChangeUtil.bytesToHexString(eeyebytes, eeyebytes.length));
                    }
                    MapManager.StreamReset("EEYE");
                    MapManager.mxSendEEYE = false;

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //AIR
                if (MapManager.sendAirCtr) {
                    byte[] airbyte = AirData.getAirdataOutputStream().toByteArray();
                    WriteSerial(airbyte);
                    MapManager.StreamReset("AIR");
                    MapManager.sendAirCtr = false;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Radar ctr cmd
                if (MapManager.sendRadarCTR) {
                    byte[] radarctr = RadarCTR.getRadarOutputStream().toByteArray();
                    WriteSerial(radarctr);
                    MapManager.StreamReset("Radar");
                    MapManager.sendRadarCTR = false;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called every 50 ms by ThreadCheckRF with wall-clock time; turns the shared detector state
     * into start, retune or stop actions on the beep.
     */
    void RFTimerProc(long dwTime) {
        if (bTts_off)
            return;
        bRFWorked = IsRFWorked();
        // The first tick that sees the detector working posts RADAR_IS_WORK one second later and
        // clears the first-check flag.
        if (m_bRFCheckFirst) {
            if (bRFWorked) {
                Log.e("OpenRFPort", "IsRFWorked");
                m_bRFCheckFirst = false;
                mainHandler.sendEmptyMessageDelayed(RADAR_IS_WORK, 1000);
            }
        }
        // Detector not working: report an error only if it had worked before, then reset every
        // check flag and stop any beep so the next working tick starts over.
        if (!bRFWorked) {
            if (!m_bRFCheckFirst) {
                mainHandler.sendEmptyMessage(RADAR_WORK_ERROR);
            }
            bFindRFCamer = false;
            m_dwLastCheckTick = 0;
            m_bRFCheckFirst = true;
            m_bFirstCheck = true;
            Stop_CTN();
        } else {
            if (m_dwLastRadarFound == 0) {
                // An alert is running but the radar has gone: keep beeping for 1300 ms to bridge
                // short dropouts, e.g. last seen at t=10000 ms, the beep stops on the first tick
                // after t=11300 ms.
                if (bFindRFCamer) {
                    if (dwTime - dwLastCheckTime > 1300) {
                        bFindRFCamer = false;
                        dwLastCheckTime = dwTime;
                        Stop_CTN();
                    }
                } else {
                    // Idle with no radar: keep the reference time current and stop any beep that
                    // is still playing.
                    dwLastCheckTime = dwTime;
                    if ((!m_bRFCheckFirst) && (isPlay)) {
                        Stop_CTN();
                    }
                }
            } else {
                long dwCTNTick;
                // First tick of a new alert: latch the type and start the beep if the flow mode
                // allows it.
                if (bFindRFCamer == false) {
                    bFindRFCamer = true;
                    bRFSignalType = m_dwLastRadarFound;
                    dwLastCheckTime = dwTime;

                    // More than 10 s since the last tick with a radar counts as a fresh detection:
                    // play SOUND_RFFOUND first, but only once the player reports its previous
                    // sound complete.
                    if (dwTime - dwLastFindNewRF > 10 * 1000) {
                        // find a new RF.
                        if (IsNeedPlayRF()) {

                            dwCTNTick = CalTickTime(m_dwLastRadarStrength);
                            if(PlayerInstance.getInstance().getIsComplete()){
                                Play_CTN(SOUND_RFFOUND, SOUND_RFDI, dwCTNTick);
                            }
                        }
                    } else {
                        if (IsNeedPlayRF()) {
                            dwCTNTick = CalTickTime(m_dwLastRadarStrength);

                            Play_CTN(null, SOUND_RFDI, dwCTNTick);
                        } else
                            Stop_CTN();
                    }
                } else {
                    // The type differs from the latched one; dwLastCheckTime is not refreshed on
                    // this path, so the switch happens only after the new type has lasted more
                    // than 1600 ms since the last accepted update.
                    if (bRFSignalType != m_dwLastRadarFound) {

                        if (dwTime - dwLastCheckTime > 1600) {
                            dwLastCheckTime = dwTime;
                            bFindRFCamer = true;

                            bRFSignalType = m_dwLastRadarFound;
                            bRFSignalStrength = m_dwLastRadarStrength;

                            if (IsNeedPlayRF()) {
                                dwCTNTick = CalTickTime(m_dwLastRadarStrength);
                                Play_CTN(null, SOUND_RFDI, dwCTNTick);
                            }
                        } else {
                            // Within the 1600 ms window the old type is kept, but strength and
                            // beep interval still follow the latest frame.
                            bRFSignalStrength = m_dwLastRadarStrength;
                            bFindRFCamer = true;
                            if (IsNeedPlayRF()) {
                                long l = CalTickTime(m_dwLastRadarStrength);
                                dwCTNTick = CalTickTime(m_dwLastRadarStrength);
                                Play_CTN(null, SOUND_RFDI, dwCTNTick);
                            } else {
                                Stop_CTN();
                            }
                        }
                    } else {
                        // Same type as before: refresh the timer and strength and retune the beep;
                        // Play_CTN ignores it if the interval is unchanged.
                        bRFSignalStrength = m_dwLastRadarStrength;
                        dwLastCheckTime = dwTime;
                        bFindRFCamer = true;
                        if (IsNeedPlayRF()) {
                            dwCTNTick = CalTickTime(m_dwLastRadarStrength);
                            Play_CTN(null, SOUND_RFDI, dwCTNTick);
                        } else {
                            Stop_CTN();
                        }
                    }
                }
                // Recorded on every tick with a radar present, so the 10 s new-detection gap
                // counts from the last such tick.
                dwLastFindNewRF = dwTime;
            }
        }
    }

    /**
     * Opens the radar serial port configured in DSAConfig.
     *
     * @throws IOException
     */
    public void openSerialPort() throws IOException {
        // On a failed parse the defaults are written back through StringToJson and the port stays
        // ttyS6 at 115200 baud.
        if (DSAConfig.ParseJson()) {
            radarPort = DSAConfig.zRadarPort;
            RadarBaudRate = DSAConfig.mRadarBaudRate;
        } else {
            DSAConfig.StringToJson();
        }

        try {
            String serialport = "/dev/" + radarPort;
            // The device path is /dev/ plus the port name, e.g. /dev/ttyS6 with the defaults.
            sPort = new SerialPort(new File(serialport), RadarBaudRate, 0);

            mInputStream = sPort.getInputStream();
            mBufferedReader = sPort.getmBufferedReader();
            mOutputStream = sPort.getOutputStream();

        } catch (SecurityException e) {
            // On a SecurityException the streams stay null, so ThreadReadRF logs and exits and
            // WriteSerial writes nothing.
            D_Log.i("openSerialPort" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Opens the port before starting the threads so mInputStream is set when ThreadReadRF first
     * checks it; returns true even when opening failed.
     */
    public boolean OpenRFPort() {
        m_bEndThread = false;
        try {
            bRFWorked = false;
            openSerialPort();

            if (mainHandler == null) {
                // A no-argument Handler binds to the calling thread's Looper, so the message
                // handler runs on the thread that called OpenRFPort.
                mainHandler = new RadarMainHandler();
            }

            {// send handler
                // Each posted runnable loops until m_bEndThread is set, so it keeps its
                // HandlerThread busy for its whole life.
                HandlerThread SendThread = new HandlerThread("SPSendThread");
                SendThread.start();
                mSendHandler = new Handler(SendThread.getLooper());
                mSendHandler.post(ThreadSendSP);
            }

            {
                HandlerThread handlerThread = new HandlerThread("RFReadThread");
                handlerThread.start();
                mRFHandler = new Handler(handlerThread.getLooper());
                mRFHandler.post(ThreadReadRF);
            }

            {
                HandlerThread handlerThread = new HandlerThread("RFHandlerThread");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
                mHandler.post(ThreadCheckRF);
            }

        } catch (SecurityException | IOException e) {
            D_Log.i("OpenRFPort catch ---->");
            e.printStackTrace();
        }

        // Set after the threads start, so ThreadCheckRF idles until this point.
        m_nTimerID = 1;

        return true;
    }

    public void CloseRFPort() {

        // Setting the flag is what ends the three loops; removeCallbacks only drops posts that
        // have not started running yet.
        m_bEndThread = true;

        m_nTimerID = 0;

        if (mHandler != null) {
            mHandler.removeCallbacks(ThreadReadRF);
        }

        if (mRFHandler != null) {
            mRFHandler.removeCallbacks(ThreadReadRF);
            mainHandler.removeCallbacks(logTask);
        }

        // Clears detection state so a later OpenRFPort starts from the first-check stage again.
        m_nRFErrorCount = 0;

        m_dwLastCheckTick = 0;

        m_dwLastRadarFound = 0;

        m_bRFCheckFirst = true;

        dwCheckFirstOk = false;

        Stop_CTN();
        
        PlayerInstance.getInstance().deInit();
        
        bRFWorked = false;

        // Writing "0" to the power node turns the detector off; the serial port itself stays open
        // until closeSerialPort.
        writeRadarPower("0");

        // Android throws if a receiver is unregistered twice, so each CloseRFPort needs its own
        // preceding Init.
        context.unregisterReceiver(radarReceiver);
        D_Log.i("CloseRFPort() bRFWorked = " + bRFWorked);
    }

    public void closeSerialPort() {
        if (sPort != null) {
            sPort.close();
        }
    }

    /**
     * Decides from the configured flow mode whether the radar alert should sound.
     *
     * @return
     */
    public boolean IsNeedPlayRF() {
        boolean bPlay = false;
        int curRFMode = ConfigDataManage.getInstance().getFlowModeIdx();

        // Mode 3 always beeps, mode 2 never, mode 0 follows autoRFMode, mode 1 beeps with a GPS
        // state of at least 3 and speed of at least 40; any other mode is silent.
        if (curRFMode == 3) {
            bPlay = true;
        } else if (curRFMode == 0) {
            bPlay = autoRFMode();
        } else if (curRFMode == 2) {
            bPlay = false;
        } else if (curRFMode == 1) {
            if (
                    (mCSysCtrl.GetSysData() != null) &&
                            (mCSysCtrl.GetSysData().gps_state != null)) {
                if (
                        (mCSysCtrl.GetSysData().gps_state.bGpsState >= 3) &&
                                (mCSysCtrl.GetSysData().gps_state.wSpeed >= 40)) {
                    bPlay = true;
                }
            }
        }
        return bPlay;
    }

    /**
     * Sounds the alert only when the current speed comes close to the speed limit.
     *
     * @return
     */
    public boolean autoRFMode() {
        boolean bPlay = false;
        int curSpeed = 0;
        int muteSpeed = 0;
        long wSpeedLimit = 0;

        if ((mCSysCtrl.GetSysData() != null) && (mCSysCtrl.GetSysData().gps_state != null)) {
            if (mCSysCtrl.GetSysData().gps_state.bGpsState >= 3) {
                curSpeed = mCSysCtrl.GetSysData().gps_state.wSpeed;
                muteSpeed = ConfigDataManage.getInstance().getMuteSpeed();
                if (muteSpeed < 40) {
                    muteSpeed = 40;
                }
                if (curSpeed > muteSpeed) {
                    // Without a notifier the mute speed itself acts as the limit, e.g. 40, which
                    // lands in the 60-or-below band, so any speed above it plays.
                    wSpeedLimit = muteSpeed;
                    if (mLatestDsaNotifier != null) {
                        wSpeedLimit = mLatestDsaNotifier.getSpeedLimit();
                        // A limit above 300 is treated as invalid and the last valid one is
                        // reused; LatestSpeedLimit starts at 0, which also falls in the lowest
                        // band and plays.
                        if (wSpeedLimit > 300) {
                            wSpeedLimit = LatestSpeedLimit;
                        } else {
                            LatestSpeedLimit = wSpeedLimit;
                        }
                    }
                    if(wSpeedLimit <= 60){
                        if(curSpeed >= (wSpeedLimit * 0.95)){
                            bPlay = true;
                        }
                    }else if(wSpeedLimit >= 70 && (wSpeedLimit <= 100)){
                        if(curSpeed >= (wSpeedLimit * 0.9)){
                            bPlay = true;
                        }
                    }else if(wSpeedLimit > 100){
                        if(curSpeed >= (wSpeedLimit * 0.85)){
                            bPlay = true;
                        }
                    }
                }
            }
        }
        return bPlay;
    }

    /**
     * Checks the collected 0xFF-framed bytes for a matching verification code.
     *
     * @return
     */
    public boolean VerifySimplex() {
        byte[] bSimplexCode = new byte[5];
        int bSimplexCount = 0;
        boolean bFindEEStart = false;
        short bXSimplex = 0;
        short bYSimplex = 0;
        short bZSimplex = 0;
        byte bRet;

        boolean bRetValue = false;

        // Stops four bytes short of the fill level so the i + 3 reads below stay inside collected
        // data.
        for (int i = 0; i < g_bCheckCount - 4; i++) {
            if ((g_bCheckByte[i] == (byte) 0xFF)
                    && (g_bCheckByte[i + 1] == (byte) 0xFF))
            {

                bSimplexCount = 0;
                if (bFindEEStart == true) {
                    bRet = 0;
                    bXSimplex = bSimplexCode[0];
                    bXSimplex = (short) (bXSimplex + bSimplexCode[1]);
                    bXSimplex = (short) (bXSimplex * bSimplexCode[2]);

                    bZSimplex = bSimplexCode[3];
                    bZSimplex = (short) (bZSimplex + bSimplexCode[4]);

                    if (bZSimplex != 0) {
                        bYSimplex = (short) (bXSimplex / bZSimplex);
                    } else {
                        bYSimplex = bXSimplex;
                    }

                    if (bSimplexCode.equals(bLastSuccessSimplex)) {
                        g_bCheckCount = 0;
                        return bRetValue;
                    }

                    // Only the first five bytes are copied, the size of bSimplexCode.
                    System.arraycopy(bSimplexCode, 0, bLastSuccessSimplex, 0, 5);

                    bRet = (byte) bYSimplex;
                    if (bRet == g_bCheckByte[i + 2]) {
                        // Success records the time and empties the buffer so the next check starts
                        // on fresh bytes.
                        m_dwLastVerifySuccessTime = SystemClock.uptimeMillis();
                        g_bCheckCount = 0;

                        return true;
                    }
                } else {
                    bFindEEStart = true;
                }

                // Together with the loop increment this skips the pair and the check byte after
                // it.
                i += 2;
            } else if ((bFindEEStart == true) && (g_bCheckByte[i] == (byte) 0xFF)) {
                if (bSimplexCount == 0) {
                    bSimplexCode[bSimplexCount++] = g_bCheckByte[i + 1];
                } else if (bSimplexCount == 1) {
                    bSimplexCode[bSimplexCount++] = g_bCheckByte[i + 2];
                } else if (bSimplexCount == 2) {
                    bSimplexCode[bSimplexCount++] = g_bCheckByte[i + 3];
                } else if (bSimplexCount == 3) {
                    bSimplexCode[bSimplexCount++] = g_bCheckByte[i + 1];
                    bSimplexCode[bSimplexCount++] = g_bCheckByte[i + 3];
                }

            }
        }

        return bRetValue;
    }

    /**
     * Handles an MCU packet (0xAA 0xBB, command, length, payload, XOR checksum).
     *
     * @param buffer
     * @param index
     * @param nLength
     */
    @SuppressLint("DefaultLocale")
    public void ProcessMCUData(byte[] buffer, int index, int nLength) {
        byte[] data = new byte[nLength];
        System.arraycopy(buffer, index, data, 0, nLength);

        if ((data[0] != (byte) 0xAA) || (data[1] != (byte) 0xBB)) {
            Log.e(Tag, "data get error");
            return;
        }
        int checksum = data[data.length - 1];

        int datalen = data.length;

        int crc = 0;
        for (int i = 2; i < (datalen - 1); i++) {
            crc = crc ^ data[i];
        }

        if (crc != checksum) {
            Log.e(Tag, "mcu data checksum error");
            return;
        }

        int nID = 2;
        byte nCode = data[nID];

        // Command 0x90 goes to the gesture parser, 0x91 to AirData, and 0x92 (tire pressure) is
        // handed to mainHandler, which rebroadcasts the raw packet; other commands are ignored.
        if (nCode == (byte) 0x90) {
            if (DEBUG) {
                Log.i(Tag, "\u624b\u52bf\u4fe1\u606f" + ChangeUtil.bytesToHexString(data, data.length));
            }
            gesture.ParseGesture(data);
        } else if (nCode == (byte) 0x91) {
            if (DEBUG) {
                Log.i(Tag, "\u7532\u919b\u4fe1\u606f: " + ChangeUtil.bytesToHexString(data, data.length));
            }
            AirData.ParseAir(data);
        } else if (nCode == (byte) 0x92) {
            Log.i(Tag, "\u80ce\u538b\u4fe1\u606f: " + ChangeUtil.bytesToHexString(data, data.length));

            Message msg = new Message();
            msg.obj = data;
            msg.what = 0x64;
            mainHandler.sendMessage(msg);
        }
    }

    public void ProcessData(byte[] data, int index, int nLength) {
    }

    /**
     * Every 3 s it also runs VerifySimplex; the result is true while radar frames keep arriving or
     * the last one came within 60 s, and only if a radar code was ever seen. E.g. last frame at
     * t=0: the found type is cleared from t=2 s, and false is returned after t=60 s.
     */
    public boolean IsRFWorked() {
        boolean bWorked = false;
        long dwTickNow = System.currentTimeMillis();

        if (dwTickNow - dwLastVerifyTime > 3 * 1000) {
            byte[] bs = {(byte) 0xAA, (byte) 0x54};
            if (VerifySimplex()) {
                dwCheckFirstOk = true;
            }
            dwLastVerifyTime = dwTickNow;
        }

        if (dwLastCheckCount == m_dwLastCheckTick) {
            // m_bFirstCheck is cleared here; RFTimerProc sets it back to true when the detector
            // stops working.
            if (m_bFirstCheck) {
                m_bFirstCheck = false;
            }
            // No new radar frame for 2 s: treat as no radar found
            if (dwTickNow - dwLastCheckRFTime > 2 * 1000) {
                m_dwLastRadarFound = 0;
            }

            if ((dwTickNow - dwLastCheckRFTime) <= 60 * 1000) {
                bWorked = getRadarCode;
            }
        } else {
            dwLastCheckRFTime = dwTickNow;
            // New frames since the last call: take a fresh snapshot and restart both timeouts.
            dwLastCheckCount = m_dwLastCheckTick;
            dwLastCheckRFTime = dwTickNow;
            bWorked = getRadarCode;
        }
        return bWorked;
    }

    /**
     * Beep interval in milliseconds for the given signal strength.
     */
    public int CalTickTime(int nSig) {
        int dwTime;
        if (nSig==1)
            dwTime = 800;
        else if (nSig==4)
            dwTime = 400;
        else
            dwTime = 200;
        return dwTime;
    }

    private void PushInCheck(byte[] buffer, int size) {
        // Copies from the start of buffer, at most the free space left; once the 6144-byte buffer
        // fills, the count resets and collection starts over.
        int nLen = Math.min(g_bCheckByte.length - g_bCheckCount, size);
        System.arraycopy(buffer, 0, g_bCheckByte, g_bCheckCount, nLen);
        g_bCheckCount += nLen;

        if (g_bCheckCount >= g_bCheckByte.length) {
            g_bCheckCount = 0;
        }
    }


    /**
     * Does nothing while the port is not open; write errors are only printed, so the caller cannot
     * tell a frame was lost.
     */
    public void WriteSerial(byte[] data) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLatestDsaNotifier(DSANotifier mlatestDsaNotifier) {
        this.mLatestDsaNotifier = mlatestDsaNotifier;
    }

    /**
     * 0x64 rebroadcasts a tire-pressure packet as TPMS_DATA_TO_APP; 0x65 queues a radar-control
     * command and sets the flag ThreadSendSP polls, so the write happens on the send thread.
     */
    private class RadarMainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RADAR_IS_WORK: {
                    break;
                }
                case 0x64:
                    Intent tpmsIntent = new Intent("TPMS_DATA_TO_APP");
                    tpmsIntent.putExtra("TPMS_DATA", (byte[]) msg.obj);
                    context.sendBroadcast(tpmsIntent);
                    break;
                case 0x65:
                    RadarCTR.sendRadarCTR((byte) 0x15, (byte) 0x5E);
                    MapManager.sendRadarCTR = true;
                    Log.i(Tag, "ASK_TPMS_CONNECT ");
                    break;
                case RADAR_WORK_ERROR: {
                    break;
                }
                default:
                    break;
            }
        }
    }

    Runnable ThreadCheckRF = new Runnable() {

        // Calls RFTimerProc about every 50 ms once m_nTimerID is non-zero, until m_bEndThread is
        // set.
        public void run() {
            while (!m_bEndThread) {
                if (m_nTimerID != 0) {
                    RFTimerProc(System.currentTimeMillis());
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Runnable ThreadReadRF = new Runnable() {

        public void run() {
            // Bytes read are appended to buffer, capped at 1021, then parsed from cursor; bytes
            // before a 0xAA are dropped one at a time, and leftovers of an incomplete packet are
            // moved to the front for the next read.
            int headlength = 1;
            int currentlength = 0;
            int maxLength = 1024 - 3;
            int available = 0;
            byte[] buffer= new byte[1024];
            byte[] readBuffer = new byte[1024];

            while (!m_bEndThread) {
                if (mInputStream != null) {
                    try {
                        available = mInputStream.read(readBuffer);

                        // In test mode each read is appended as hex text to a log file on external
                        // storage.
                        if (DSAConfig.bTestSaveFile) {
                            ToolUtil.SaveLog(Environment.getExternalStorageDirectory() + "/DSA/radar.txt", ChangeUtil.bytesToHexString(readBuffer, available), true);
                        }

                        if (available > 0) {
                            if (available > maxLength - currentlength) {
                                available = maxLength - currentlength;
                            }

                            System.arraycopy(readBuffer, 0, buffer, currentlength, available);
                            currentlength += available;

                            int cursor = 0;

                            while (currentlength >= headlength) {
                                // A 0xFF at cursor copies the bytes from the start of buffer, as
                                // many as were just read, into the VerifySimplex buffer.
                                if (buffer[cursor] == (byte) 0xFF) {
                                    PushInCheck(buffer, available);
                                }

                                if (buffer[cursor] != (byte) 0xAA) {
                                    currentlength--;
                                    cursor++;
                                    continue;
                                }

                                // An MCU packet needs at least four bytes before its length byte
                                // can be read.
                                if (buffer[cursor + 1] == (byte) 0xBB) {
                                    if (currentlength < 4) {
                                        break;
                                    }

                                    int contentlength = buffer[cursor+3];
                                    // A length of zero or less (bytes above 0x7F are negative) or
                                    // above 1016 discards everything buffered, since no packet
                                    // boundary can be trusted.
                                    if ((contentlength <= 0) ||	(contentlength > (1024 - 8) ))
                                    {
                                        currentlength = 0;
                                        break;
                                    }

                                    // Four header bytes plus one checksum byte, e.g. length 3
                                    // gives an 8-byte packet.
                                    int packlen =  contentlength + 5;
                                    if (currentlength >= packlen) {
                                        ProcessMCUData(buffer, cursor, packlen);
                                        currentlength -= packlen;
                                        cursor += packlen;
                                        continue;
                                    } else {
                                        break;
                                    }

                                } else {

                                    // Any other byte after 0xAA forms a two-byte radar frame,
                                    // consumed even when bRDUserClose suppresses decoding.
                                    int contentlength = 1;
                                    int packlen =  contentlength + headlength;
                                    if (currentlength >= packlen) {
                                        if (!bRDUserClose)
                                            ProcessRDData(buffer, cursor, packlen);

                                        currentlength-=2;
                                        cursor+=2;
                                        continue;

                                    } else {
                                        break;
                                    }
                                }
                            }

                            // Compacts the unparsed tail to the front so the next read appends
                            // after it.
                            if(currentlength > 0 && cursor > 0){
                                System.arraycopy(buffer, cursor, buffer, 0, currentlength);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    D_Log.i(Tag, "mInputStream == null");
                    break;
                }
            }
        }
    };

    public boolean getRFWork() {
        return bRFWorked;
    }

    public boolean getRFCamer() {
        return bFindRFCamer;
    }

    public int getRFSignalType() {
        return bRFSignalType;
    }

    public int getRFSignalStrength() {
        return m_dwLastRadarStrength;
    }

    public boolean getbisRFPlay() {
        return isPlay;
    }

    public void PlayVoice(String path) {
        PlayerInstance.getInstance().play(path);
    }

    public void Play_CTN(String firstpath, String nextpath, long dwCTNTick) {
        // Acts only when the interval changed and voice output is allowed; e.g. strength going
        // from 1 to 2 changes 800 to 200, while a repeat of 200 does nothing.
        if (dwCTNTick != dwTickTime && !DSAConfig.bMute_Voice && SpeakTTS.getAllow() && !SpeakTTS.aiosbackdsa && !SpeakTTS.aiosbackdsaauto) {
            dwTickTime = dwCTNTick;
            D_Log.i("Play Radar di di di ------<><> " + SpeakTTS.aiosbackdsa);
            int id = 0;
            if (firstpath != null) {
                id = 1;
            }
            // The first call sends INSERT_START and starts the player; once playing, only the
            // interval is updated.
            if (!isPlay) {
                SpeakTTS.sendBroadcast(context, "audiomanager.intent.action.INSERT_START");
                if (id == 0) {
                    PlayerInstance.getInstance().play_ctn(null, nextpath, dwCTNTick);
                } else if (id == 1) {
                    PlayerInstance.getInstance().play_ctn(firstpath, nextpath, dwCTNTick);
                }
            } else {
                PlayerInstance.getInstance().updateTick(dwCTNTick);
            }
            isPlay = true;
        }
    }

    /**
     * Does nothing unless a beep is playing; sends INSERT_STOP to match the INSERT_START from
     * Play_CTN.
     */
    public void Stop_CTN() {
        if (isPlay) {
            D_Log.i("--------------->>><>Stop_CTN");
            isPlay = false;
            PlayerInstance.getInstance().stop();
            D_Log.i("--------------->>><>Stop_CTN11111");
            SpeakTTS.sendBroadcast(context, "audiomanager.intent.action.INSERT_STOP");
            dwTickTime = 0;
        }
    }

    Runnable logTask = new Runnable() {
        @Override
        public void run() {
            Log.i("OpenRFPort", "bRFWorked = " + bRFWorked
                    + " m_bRFCheckFirst = " + m_bRFCheckFirst
                    + " m_dwLastCheckTick = " + m_dwLastCheckTick
                    + " dwCheckFirstOk = " + dwCheckFirstOk
                    + " dwLastCheckCount = " + dwLastCheckCount
                    + " dwCheckFirstOk = " + dwCheckFirstOk
            );
            // Reposts itself every 2 s on mainHandler; CloseRFPort removes it.
            mainHandler.postDelayed(logTask, 2 * 1000);
        }
    };

    public RadarBroadcastReceiver radarReceiver;

    /**
     * TPMS requests go through mainHandler, mute stops the beep, user close and open switch radar
     * decoding and the detector power node, and shutdown passes code 2 to RadarCTR.JudgeRadarCTR.
     */
    public class RadarBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(Tag, action);
            if (action.equals("com.android.action.TPMS_CONNECT_ASK")) {
                mainHandler.sendEmptyMessage(0x65);
            } else if (action.equals("dsa.action.radar.speak.stop.mute")) {
                Stop_CTN();

            } else if (action.equals("dsa.action.radar.user.close")) {
                bRDUserClose = true;

                writeRadarPower("0");

            } else if (action.equals("dsa.action.radar.user.open")) {
                bRDUserClose = false;

                writeRadarPower("1");
            } else if (action.equals("com.wb.shutdown")) {
                RadarCTR.JudgeRadarCTR(context, 2);
            }
        }
    }

    public void writeRadarPower(String status) {
        // When the power node does not exist the write is skipped with no error; "1" powers the
        // detector on and "0" off.
        File file = new File("sys/devices/platform/mt-i2c.1/i2c-1/1-007f/edog_car_status");

        D_Log.i("write power edog_car_status " + status);

        if (file.exists()) {
            try {
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(status);
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in Init and used by ProcessMCUData for 0x90 packets.
     */
    private Gesture gesture;
}
