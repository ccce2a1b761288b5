/*
 * Turns road-camera alerts into spoken Chinese sentences and plays them on the Android
 * TextToSpeech engine, or hands them to an external speech service by broadcast when that
 * service's two packages are running. getInstance keeps one shared object whose constructor starts
 * engine setup (finished later in onInit), fixes the utterance parameters and registers a receiver
 * for ignition, mute and radar actions. Static flags such as isACCOff, allow_speak, aiosbackdsa
 * and isInCalling are set by that receiver and by doACCoff/doACCon, and speak checks them before
 * each utterance. Local playback takes audio focus and broadcasts a start action, and
 * ttsUtteranceListener uses mAddCnt to broadcast the end and release focus once queued text
 * finishes.
 */
package util;

import ConfigData.DSAConfig;

import DataControl.CSysCtrl;
import DataControl.DSACamera;
import DataControl.DSANotifier;
import DataControl.MSG_TYPE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import synoMex.RadarInstance;

import entry.dsa2014.EntryApp;
import entry.dsa2014.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/*语音播报基类*/
public class SpeakTTS implements TextToSpeech.OnInitListener
{
    /**
    语音播报类的Tag
    */
    private static final String Tag = "SpeakTTS";

    /**
     * TTS 音频文件缓存文件夹的路径
     */		
    private static final String TTS_BASE_PATH = Environment.getExternalStorageDirectory()
					+ "/dsa/tts/";
	
	
    /**
    用来标识是否允许调用Tts
    */
    private static boolean allow_speak=true;
    
    /**
     * AIOS 通知DSA静音标记
     */
    public static boolean aiosbackdsa = false;
    
    /**
     * AIOS 开机自启动DSA静音标记
     */
    public static boolean aiosbackdsaauto = false;
    
    /**
     * 当ACC_OFF 时，开机自启动摄像头拍照标记
     */
    public static boolean btakepicture = false;

    /**
     * DSA语音唤醒AIOS雷达标记
     */
    public static boolean baiosradar = true;
    
    /**通话中标志位*/
    public static boolean isInCalling = false;
    
    /**acc_off标志位*/
    public static boolean isACCOff = false;
    
    /**获取SpeakTTS的实例*/
	private static SpeakTTS mSpeakTTs = null;
    /**文本语音转换类*/
	private TextToSpeech mTTS;
    /**tts播报参数*/
	private HashMap<String, String> ttsHashMap;
    /**声音播报关闭时对应的一些广播的接收*/
	private TTSBroadcastReceiver ttsReceiver;
    /**当前播报的DSA提示对象*/
    private DSANotifier mDsaNotifier;
    
    
    /**
     * doACCoff and doACCon append to this log on every ignition event when DSAConfig.bTestSaveFile
     * is set, even when the state does not change.
     */
    private String ACC_Log_Path_Out = Environment.getExternalStorageDirectory()
			+ "/dsa/accLogOut.txt";

    /**
     * Unlike ACC_Log_Path_Out, this log is written only when the ignition state really flips, so
     * comparing the two files shows duplicate events.
     */
    private String ACC_Log_Path = Environment.getExternalStorageDirectory()
			+ "/dsa/acclog.txt";
    /**app上下文*/
	private Context mContext;
    /**系统控制变量*/
	private CSysCtrl mCSysCtrl;
    /**是否打印相关的log信息*/
	private boolean DEBUG = true;
    /**标记TTS是否正常初始化*/
	private boolean TTSinit = false;
    /**声音播报系统AudioManager*/
	private AudioManager audioManager;
	/**左侧声道音量大小*/
	public float LVolume = 1.0f;
    /**右侧声道音量大小*/
	public float RVolume = 1.0f;
    /**tts播报中TextToSpeech.QUEUE_ADD队列对应的字符串数目*/
	private int mAddCnt = 0;

    /**
    * 语音播报基类的构造函数
    *
    * @param context 应用程序上下文
    */
	@SuppressWarnings("deprecation")
	public SpeakTTS(Context context)
	{
		mContext = context;
		mCSysCtrl = CSysCtrl.getInstance(context);
		// Engine setup is asynchronous: passing this makes onInit run later, so TTSinit stays
		// false until then even though mTTS is already non-null.
		mTTS = new TextToSpeech(context, this);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		ttsHashMap = new HashMap<String, String>();
        // Every speak and saveToFile call reuses this map, so all utterances play on the music
        // stream and carry the same utterance id.
        ttsHashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String
				.valueOf(AudioManager.STREAM_MUSIC));
        ttsHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "DSASpeakID");
        // The listener must be attached before any speak call, because its onDone is what
        // broadcasts the end action and gives up audio focus.
        mTTS.setOnUtteranceProgressListener(new ttsUtteranceListener());

		ttsReceiver = new TTSBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.action_acc_off");
        filter.addAction("com.android.action_acc_on");        
		filter.addAction("dsa.tts.on");
		filter.addAction("dsa.tts.off");
		filter.addAction("dsa.action.tts.speak.stop");		
		filter.addAction("com.action.aios.to.dsa.mute");
		filter.addAction("com.action.aios.to.dsa.unmute");
		filter.addAction("dsa.action.speech.to.open.radar");
        filter.addAction("dsa.action.speech.to.close.radar");
		filter.addAction("com.action.aios.to.dsa.mute.auto");
		// The receiver stays registered until onDestroy unregisters it; a second SpeakTTS built
		// directly with new would register another receiver and handle each action twice.
		context.registerReceiver(ttsReceiver, filter);
    }

    /**
    * 获取语音播报类的实例
    *
    * @param context 应用程序上下文
    *
    * @return 返回语音播报类的实例
    */
	public static SpeakTTS getInstance(Context context)
	{
		// Lazy creation with no locking: the first caller's context is kept for the object's whole
		// life and later context arguments are ignored.
		if (mSpeakTTs == null)
		{
			mSpeakTTs = new SpeakTTS(context);
		}
		return mSpeakTTs;
	}

    /**
    * 获取播报的焦点
    */
	@SuppressWarnings("deprecation")
	public void requestFocus(){
  		// Transient focus with ducking lets other audio keep playing at lower volume while a
  		// warning is spoken; onDone or onStop releases it.
  		audioManager.requestAudioFocus(onAudioFocusChangeListener,
  		AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}

	/**声音播报系统的焦点监听*/
	public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		// Each branch only logs the focus change; playback is neither paused nor stopped when
		// focus is lost.
		@Override
		public void onAudioFocusChange(int focusChange) {

			if(focusChange==AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			}
			else if(focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			}
			else if(focusChange==AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_GAIN_TRANSIENT");
			}
			else if(focusChange==AudioManager.AUDIOFOCUS_GAIN )
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_GAIN");
			}
			else if(focusChange==AudioManager.AUDIOFOCUS_LOSS )
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_LOSS");
			}
			else if(focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT )
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_LOSS_TRANSIENT");
			}

			else if(focusChange==AudioManager.AUDIOFOCUS_REQUEST_FAILED )
			{
				D_Log.i(Tag, "<><><>---DSA_TTS 焦点监听：AUDIOFOCUS_REQUEST_FAILED");
			}
		}
	};

    /**
    * 设置声音播放速率
    *
    * @param speechRate 传入的速率 
    */
	public void setSpeechRate(float speechRate)
	{
		mTTS.setSpeechRate(speechRate);
	}

    /**
    * 初始化tts
    */
	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			// Chinese must be available, because every phrase built by EnterString, IDtoString and
			// inIntervalString is Chinese text.
			int result = mTTS.setLanguage(Locale.CHINA);

			if ((result == TextToSpeech.LANG_MISSING_DATA)
					|| (result == TextToSpeech.LANG_NOT_SUPPORTED))
			{
				TTSinit = false;
			} else
			{
				TTSinit = true;
			}
		} else
		{
			if (DEBUG)
			{
				Log.i(Tag, "failed to init tts");
			}
			TTSinit = false;
		}
	}

    /**
    * 停止tts
    */
	@SuppressWarnings("deprecation")
	public void onStop()
	{
		if (mTTS != null)
		{
			// Releasing focus and clearing mAddCnt here keeps later onDone calls from counting
			// utterances that stop() has discarded.
			audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            mTTS.stop();
            mAddCnt = 0;
		}
	}

    /**
    * 销毁资源
    */
	@SuppressWarnings("deprecation")
	public void onDestroy()
	{
		if (mTTS != null)
		{
			audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            // After shutdown the engine cannot be reused, yet the singleton still holds this
            // object, so getInstance returns a dead instance from then on.
            mTTS.shutdown();
		}
		try
		{
			mContext.unregisterReceiver(ttsReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
    * 获取tts是否正常初始化了
    */
	public boolean getInit()
	{
		return TTSinit;
	}

    /**
    * 获取是否允许播报
    */
	public static boolean getAllow()
	{
		return allow_speak;
	}

    /**
    * 播报生成时传递过来的字符串
    * @param text 生成的字符串
    */
	public void speak(String text)
	{    
		// Every condition must pass: no call in progress, ignition on, not muted in config,
		// speaking allowed and not muted by the external service; otherwise the text is dropped
		// silently.
		if (!isInCalling&&!isACCOff&&!DSAConfig.bMute_Voice&&getAllow()&&!aiosbackdsa)
		{
	        if (isAIOSRunning(mContext))
	        {
	        	// When the external service runs it receives the text with priority 2 and the
	        	// local engine stays idle, so no start broadcast and no focus request happen on
	        	// this path.
	        	AIOSSpeak(mContext, text, 2);
	        }
	        else
	        {
	            if (mTTS != null)
	            {
	                requestFocus();
	                // The start broadcast goes out for each call, queued ones included, while the
	                // matching end broadcast comes only once the queue drains.
	                sendBroadcast(mContext, "dsa.action.speak.start");
	                 // When idle, QUEUE_FLUSH plays the text at once; otherwise QUEUE_ADD appends
	                 // it and mAddCnt counts it, so onDone can tell when the last queued item
	                 // ends.
	                 if (!mTTS.isSpeaking())
	                 {
	                 // 若当前未播报语音，则直接播
	                 mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, ttsHashMap);
	                 if (DEBUG) {
	                 Log.i(Tag, "flush:" + text);
	                 }
	                 } 
	                else
	                 {
	                 // 若当前正在播报语音，则进行排队
	                 mAddCnt++;
	                 mTTS.speak(text, TextToSpeech.QUEUE_ADD, ttsHashMap);
	                 if (DEBUG) {
	                 Log.i(Tag, "add:" + text);
	                 }
	                 }
	            }
	        }
		}
	}

    /**
    * 保存到文件
    *
    * @param text 生成的字符串
    */
	public void saveToFile(String text)
	{
        File file = new File(TTS_BASE_PATH);
		if (!file.exists())
		{
			file.mkdirs();
		}
        // The spoken text itself becomes the file name, so text with path separators lands in
        // subfolders and the same text overwrites its earlier file.
        String destFileName = TTS_BASE_PATH + text + ".wav";
        int result = mTTS.synthesizeToFile(text, ttsHashMap,
				destFileName);
		// SUCCESS only means the request was queued; the wav file is written later by the engine.
		if (result == TextToSpeech.SUCCESS)
		{
			Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
		} else
		{
			Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
		}
	}

    /**
    * 发送广播
    *
    * @param context 传入的上下文
    * @param action 发送出去的action
    */
	public static void sendBroadcast(Context context, String action)
	{
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

    /**
    * 交给AIOS播报
    *
    * @param context 传入的上下文
    * @param text 需要播放的字符串
    * @param mPriority 播放的优先级
    */
	public static void AIOSSpeak(Context context, String text, int mPriority)
	{		
		Intent intent = new Intent("aios.intent.action.TO_SPEAK");
        intent.putExtra("aios.intent.extra.TEXT", text);
		intent.putExtra("aios.intent.extra.PRIORITY", mPriority);
		context.sendBroadcast(intent);	
	}

    /**
    * AIOS是否启动
    *
    * @param context 传入的上下文
    */
	public static boolean isAIOSRunning(Context context)
	{
		// Both packages must be running; if only one of them runs, speech stays on the local
		// engine.
		if (ToolUtil.CheckAppRunning(context, "com.aispeech.aios.adapter")
				&& ToolUtil.CheckAppRunning(context, "com.aispeech.aios"))
		{
			return true;
		} else
		{
			return false;
		}
	}

    /**
    * 返回当前是否正在播放
    */
	public boolean isSpeaking()
	{
		return mTTS.isSpeaking();
	}

    /**
    * 将DSA提示转为语音播报字符串
    *
    * @param dsaNotifier 需要被转化的DSA对象
    * @param speed 车辆当前的速度
    */
	public String EnterString(DSANotifier dsaNotifier, int speed)
	{

		String result = "";
		// IDtoString reads the limit through mDsaNotifier, so this field must be set before it is
		// called; calling IDtoString first would use the previous or a null notifier.
		mDsaNotifier = dsaNotifier;
		// Example: limit 60, speed 75, distance 300 and a camera type of 15; if calSpeedAndLimit
		// returns 2 the result is the 300-metre phrase, the speed-camera phrase with limit 60,
		// then the overspeed warning with speed 75.
		long speedLimit = mDsaNotifier.getSpeedLimit();
		int mSpeedStatus = Cal.calSpeedAndLimit(speedLimit, speed);					
		// Status 1 adds the current speed and status 0 adds nothing; any status other than 0, 1 or
		// 2 leaves result empty.
		if (mSpeedStatus == 1) {
			result = "前方" + dsaNotifier.getCurrentEndDis() + "米"
					+ IDtoString(mDsaNotifier.getVoice()) + ",车速" + speed + "公里";
		} else if (mSpeedStatus == 0) {
			result = "前方" + dsaNotifier.getCurrentEndDis() + "米"
					+ IDtoString(mDsaNotifier.getVoice());
		} else if (mSpeedStatus == 2) {
			result = "前方" + dsaNotifier.getCurrentEndDis() + "米"
					+ IDtoString(mDsaNotifier.getVoice()) + "您已超速,车速" + speed + "公里";
		}
		return result;
	}

    /**
    * 生成超速提示语
    *
    * @param speed 车辆当前速度
    */
	public String WarnToString(int speed)
	{
		return "您已超速，车速" + speed + "公里";
	}

    /**
    * 转化雷达类型为语音字符串
    *
    * @param type 雷达的类型
    */
	public String IDtoString(int type)
	{
		if (DEBUG)
		{
			Log.i(Tag, "type = " + type);
		}

		String result = "";
		// Each band of camera type ids maps to one phrase with the current limit, e.g. type 30
		// falls in 23 to 33 and gives the mobile speed-check phrase; zero and negative ids give an
		// empty string.
		if (type > 0 && type < 12)
		{
			result = "有闯红灯照相限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if(type >= 12 && type < 23)
		{
			result = "有测速照相限速" + mDsaNotifier.getSpeedLimit() + "公里";  //测速摄像头
		}else if(type >= 23 && type < 34)
		{
			result = "为流动测速区限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if(type >= 34 && type < 45)
		{
			result = "有高架桥上测速照相限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if(type >= 45 && type < 56)
		{
			result = "进入区间测速路段限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if(type >= 56 && type < 67)
		{
			result = "右侧辅道为流动测速限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if(type >= 67 && type < 81)
		{
			result = "右侧辅道有测速照相限速" + mDsaNotifier.getSpeedLimit() + "公里";
		}else if (type >= 81)		
		{
			// The cast keeps only the low 16 bits of type, and the phrase comes from DSACamera's
			// table rather than from the limit.
			MSG_TYPE msg_TYPE = DSACamera.GetVoiceDataFromID((char)type);
			result = msg_TYPE.szType;
		}
		return result;
	}

    /**
    * 生成区间测速的播报字符串
    */
	public String inIntervalString(int bAvgSpeed,int bIntervalSpeedLimite, int bSugSpeed){
		String result = "";
		// Only a strictly higher average counts as speeding; an average equal to the limit gives
		// the plain report.
		if(bAvgSpeed>bIntervalSpeedLimite){
			result = "您已超速，当前平均速度为" + bAvgSpeed 
					+ "当前路段限速为" + bIntervalSpeedLimite 
					+ "后段路程建议最大车速为" + bSugSpeed;
		}else{
			result = "当前平均速度为" + bAvgSpeed 
			+ "当前路段限速为" + bIntervalSpeedLimite 
			+ "后段路程建议最大车速为" + bSugSpeed;
		}
		return result;
	}

    /**
    * 返回DSA的状态给语音系统
    *
    * @param context 传入的上下文
    * @param status DSA的状态
    */
    public static void sendDSAStatus(Context context, int status)
    {

        // Receivers read the value from the dsastatus extra; this class sends 0 when muted and 1
        // when unmuted.
        Intent intent = new Intent("dsa.action.dsa.status.to.speech");
        intent.putExtra("dsastatus", status);
        context.sendBroadcast(intent);

    }
    
    /*
     * 执行ACCOFF
     */
	public void doACCoff() {
		D_Log.i(Tag, "acc_off-------<><><> " + isACCOff);
		if (DSAConfig.bTestSaveFile) {
			ToolUtil.SaveLog(ACC_Log_Path_Out, "RECEIVE_ACC_OFF", true);
		}
		// The guard makes repeated off events harmless: only the first one saves drive data, stops
		// playback and the radar, and blocks speech until doACCon.
		if (isACCOff == false) {
			if (DSAConfig.bTestSaveFile) {
				ToolUtil.SaveLog(ACC_Log_Path, "RECEIVE_ACC_OFF", true);
			}
			SpeakTTS.allow_speak = false;
			isACCOff = true;
			mCSysCtrl.saveDriveInfo();
			mCSysCtrl.startNewCalInfo();
			if (isSpeaking()) {
				onStop();
			}
			RadarInstance.getInstance().Stop_CTN();
			RadarInstance.getInstance().bTts_off = true;
			// The flag stays set here and nothing in this class clears it again.
			SpeakTTS.btakepicture = true;// 当ACC_OFF 时，开机自启动摄像头拍照
		}
	}
    
	/*
	 * 执行ACCON
	 */
	public void doACCon() {
		D_Log.i(Tag, "acc_on-------<><><> " + isACCOff);
		if (DSAConfig.bTestSaveFile) {
			ToolUtil.SaveLog(ACC_Log_Path_Out, "RECEIVE_ACC_ON", true);
		}
		// Mirrors doACCoff: only a real off-to-on change re-enables speech and asks for the radar
		// to reopen after a delay.
		if (isACCOff) {
			if (DSAConfig.bTestSaveFile) {
				ToolUtil.SaveLog(ACC_Log_Path, "RECEIVE_ACC_ON", true);
			}
			sendBroadcast(mContext,"dsa.intent.action.delay.open.radar");
			SpeakTTS.allow_speak = true;
			isACCOff = false;
			mCSysCtrl.resetWhenACCOn();
			// The later of the current clock and EntryApp.MainLTime is used, so a clock behind
			// that stored time still compares against the newer value.
			if (mCSysCtrl.checkIsNewDay(Math.max(System.currentTimeMillis(),
					EntryApp.MainLTime))) {
				mCSysCtrl.resetNewCalInfo();
				mCSysCtrl.saveDriveInfo();
			}			
		}
	}
    
    /**
     * 广播接收器 - 用于处理应用程序内的事件
     */
    public class TTSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(Tag,action);
            // The internal on/off actions run the same handlers as the system ignition actions;
            // the off action also broadcasts a save-picture request.
            if (action.equals("dsa.tts.on")) {
            	D_Log.i("-----------<><> TTS_ON");
            	doACCon();
            	
            } else if (action.equals("dsa.tts.off")) {
            	doACCoff();
				Intent intent2 = new Intent(
						"com.softwinner.fireeye.save_picture");
				context.sendBroadcast(intent2);
            } 
            else if (action.equals("com.android.action_acc_on")) {//system receive action_acc_on
            	doACCon();        
            }
            else if (action.equals("com.android.action_acc_off")) {//system receive action_acc_off
            	doACCoff();        
            }
			else if (action.equals("dsa.action.tts.speak.stop")) {
				onStop();
			} else if (action.equals("com.action.aios.to.dsa.mute")) {
				// While aiosbackdsa is true, speak drops every request until the unmute action
				// clears it.
				aiosbackdsa = true;        //说话时核心系统关闭雷达播报
				D_Log.i("AIOS_TO_DSA_MUTE -------<><> " + aiosbackdsa);
				RadarInstance.getInstance().Stop_CTN();
				if (isSpeaking()) {
					onStop();
				}				
				sendDSAStatus(context,0);
			} else if (action.equals("com.action.aios.to.dsa.unmute")) {
				aiosbackdsa = false;
				sendDSAStatus(context,1);
			} 
			else if (action.equals("com.action.aios.to.dsa.mute.auto")) { //开机自启动DSA，静音
				// Unlike the plain mute action, this path sends no status broadcast and also sets
				// aiosbackdsaauto.
				aiosbackdsa = true;    
				aiosbackdsaauto=true;
				RadarInstance.getInstance().Stop_CTN();
				if (isSpeaking()) {
					onStop();
				}
				// 主界面在前台时，通知其退到后台
				if(MainActivity.ismainactivity)
				{
					sendBroadcast(context,
							"com.action.dsa.move.task.to.back");
				}
			}else if (action.equals("dsa.action.speech.to.open.radar")) {
				Intent intent1 = new Intent("dsa.action.radar.user.open");
				context.sendBroadcast(intent1); // open radar
			}else if (action.equals("dsa.action.speech.to.close.radar")) {
				Intent intent1 = new Intent("dsa.action.radar.user.close");
				context.sendBroadcast(intent1); // close radar
			}
        }
    }
    
	/**
	 * TTS播报的监听器
	 */
	public class ttsUtteranceListener extends UtteranceProgressListener {
		@Override
		public void onStart(String utteranceId) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onDone(String utteranceId) {
			// Example: A plays directly, then B and C are queued, so mAddCnt is 2; A's and B's
			// onDone calls bring it down to 0, and only C's onDone broadcasts the end and releases
			// focus.
			if(mAddCnt<=0)
			{
            sendBroadcast(mContext, "dsa.action.speak.end");
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            }
            if(mAddCnt>0)
            {
            mAddCnt--;
            }			
		}

		@Override
		public void onError(String utteranceId) {
		}

	}		
}
