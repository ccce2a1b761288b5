/*
 * A settings screen that loads a stored XML configuration on a background thread and then shows it
 * in check boxes and two stepped selectors. XMLThread creates or parses the file through the
 * ConfigDataManage singleton and posts a result code to XMLHandler. On success, XMLHandler calls
 * UpdateSelStatus on the UI thread to fill the widgets. Each check box and arrow button writes its
 * change into ConfigDataManage and saves the XML at once, except the auto-start and GPS log boxes,
 * which set static DSAConfig fields and call DSAConfig.StringToJson. A two-second hold on the
 * limit tips text reveals those two hidden options, and onPause hides them again.
 */
package talvoVik;

import ConfigData.ConfigDataManage;
import ConfigData.DSAConfig;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.SystemUiEx;

import entry.dsa2014.R;
import entry.dsa2014.SerialPortFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DSASettingActivity extends Activity implements SerialPortFragment.OnPortOK{

	 CheckBox checkJayWalk;

	 CheckBox checkSafeInfo;

	 CheckBox checkFixSpeed;
	 CheckBox checkForeignCar;
	 CheckBox checkNumberLimit;
	 TextView Limit_tipstxt;
	ImageButton muteSpeedDownBtn;
	 ImageButton muteSpeedUpBtn;
	 TextView muteSpeedText;
	/**
	 * Replaced in onCreate by the mute_speed string resource; entries are read by the stored mute
	 * speed index, which the arrow listeners keep within 0 to maxMuteSpeed-1.
	 */
	String[] muteSpeedAry = new String[6];

	 ImageButton flowModeUpBtn;
	 TextView flowModeText;
	 ImageButton flowModeDownBtn;
	/**
	 * Replaced in onCreate by the flow_mode string resource and read by the flow mode index in the
	 * range 0 to maxFlowMode-1.
	 */
	String[] flowModeAry = new String[4];

	private XMLHandler xmlHandler;
	private XMLThread xmlThread;
	private ImageView dsaIcon_img;
	/**
	 * Number of mute speed steps; indexes up to 5 are read from muteSpeedAry, so the mute_speed
	 * resource needs at least six entries.
	 */
	public static final int maxMuteSpeed = 6;
	/**
	 * Number of flow modes; indexes up to 3 are read from flowModeAry, so the flow_mode resource
	 * needs at least four entries.
	 */
	public static final int maxFlowMode = 4;
	private String TAG = "DSASettingActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent status and navigation bar flags exist only from API 19, so older devices
		// skip them.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate( savedInstanceState);

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		setContentView(R.layout.dsasetting);
		Log.i(TAG, "onCreate");
		WindowManager tmpManager = getWindowManager();
		tmpManager.getDefaultDisplay();
		Resources res =getResources();
		muteSpeedAry = res.getStringArray(R.array.mute_speed);
		flowModeAry = res.getStringArray(R.array.flow_mode);

		checkJayWalk = (CheckBox) findViewById(R.id.checkjaywalk);
		checkSafeInfo = (CheckBox) findViewById(R.id.checksafeinfo);
		checkFixSpeed = (CheckBox) findViewById(R.id.checkfixspeed);
		checkForeignCar = (CheckBox) findViewById(R.id.foreign_car);
		checkNumberLimit = (CheckBox) findViewById(R.id.number_limit);

		muteSpeedUpBtn = (ImageButton) findViewById(R.id.speedup);
		muteSpeedText = (TextView) findViewById(R.id.strmutespeed);
		muteSpeedDownBtn = (ImageButton) findViewById(R.id.speeddown);


		flowModeUpBtn = (ImageButton) findViewById(R.id.modeup);
		flowModeText = (TextView) findViewById(R.id.strflowmode);
		flowModeDownBtn = (ImageButton) findViewById(R.id.modedown);

        Limit_tipstxt = (TextView) findViewById(R.id.limit_tips);
        autostart_layout = (LinearLayout) findViewById(R.id.auto_start_layout);
        auto_start_check = (CheckBox) findViewById(R.id.auto_start);
        gpsLog_layout = (LinearLayout) findViewById(R.id.gps_log_layout);
        save_gps_log_check = (CheckBox) findViewById(R.id.save_gps_log);
		// The handler must exist before the thread starts, because XMLThread reports through it.
		// Built here on the UI thread with the default constructor, it is bound to that thread's
		// looper, so handleMessage runs on the UI thread.
		xmlHandler = new XMLHandler(this);
		xmlThread = new XMLThread();
		xmlThread.start();

		// These listeners are already attached when UpdateSelStatus runs later. Any setChecked
		// there that changes a box therefore fires its listener, which also saves the
		// configuration.
		checkJayWalk.setOnCheckedChangeListener(new jaywalkListener());
		checkSafeInfo.setOnCheckedChangeListener(new safeinfoListener());
		checkFixSpeed.setOnCheckedChangeListener(new fixspeedListener());
		checkForeignCar.setOnCheckedChangeListener(new foreignCarListener());
		checkNumberLimit.setOnCheckedChangeListener(new numberLimitListener());
        auto_start_check.setOnCheckedChangeListener(new autoStartListener());
        save_gps_log_check.setOnCheckedChangeListener(new gpsLogSaveListener());

		muteSpeedUpBtn.setOnClickListener(new mutespeedupListener());
		muteSpeedDownBtn.setOnClickListener(new mutespeeddownListener());
		flowModeUpBtn.setOnClickListener(new flowmodeupListener());
		flowModeDownBtn.setOnClickListener(new flowmodedownListener());

		// Holding the tips text for two seconds reveals the hidden auto-start and GPS log options
		Limit_tipstxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Only down and up are handled. Other actions, such as a cancel, neither clear
                // isDown nor remove the posted task.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        isDown=true;
                        // A fresh delayed task is posted on every press and removed on release, so
                        // it acts only after a 2000 ms hold.
                        xmlHandler.postDelayed(autostartTask,2000);
                        break;
                    case MotionEvent.ACTION_UP:
                        isDown=false;
                        xmlHandler.removeCallbacks(autostartTask);
                        break;
                }
                // Returning true consumes the down event, which is what lets this listener receive
                // the matching up event.
                return true;
			}
		});

		// Tapping the mute speed label opens a SerialPortFragment dialog. This activity is its
		// OnPortOK callback, but onPortOK does nothing.
		muteSpeedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SerialPortFragment serialPortFragment=new SerialPortFragment();
				serialPortFragment.show(getFragmentManager(),"SerialPortFragment");
			}
		});
	}

    /**
     * Set on press and cleared on release. autostartTask checks it, so a task that runs after the
     * finger has lifted changes nothing.
     */
    private boolean isDown=false;
    private LinearLayout autostart_layout;
    private CheckBox auto_start_check;
    private LinearLayout gpsLog_layout;
    private CheckBox save_gps_log_check;
    private SystemUiEx mSystemUiEx;

    /**
     * Shows both hidden option rows. It is posted and removed only through xmlHandler by the touch
     * listener on the tips text.
     */
    Runnable autostartTask=new Runnable() {
        @Override
        public void run() {
            if (isDown){
                autostart_layout.setVisibility(View.VISIBLE);
                gpsLog_layout.setVisibility(View.VISIBLE);
            }

        }
    };

	@Override
	public void onPause() {
		super.onPause();
        // Hiding the rows on pause means another two-second hold is needed to see them after the
        // screen returns.
        if (autostart_layout.getVisibility()==View.VISIBLE){
            autostart_layout.setVisibility(View.GONE);
            gpsLog_layout.setVisibility(View.GONE);
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending autostartTask so it cannot touch the views after the activity is
        // destroyed.
        xmlHandler.removeCallbacks(autostartTask);
    }

    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Copies every stored setting into the widgets and sets the arrow buttons' enabled states. An
	 * index outside its range leaves that selector's text and buttons untouched. Index 0 is the
	 * top of each list, so the up button is disabled there and the down button is disabled at the
	 * last index. For example, a mute speed index of 5 shows muteSpeedAry[5] and disables
	 * muteSpeedDownBtn. Because of the else-if, only one button of a selector is ever disabled
	 * here.
	 */
	public void UpdateSelStatus(){
		checkJayWalk.setChecked(ConfigDataManage.getInstance().getJayWalk());
		checkSafeInfo.setChecked(ConfigDataManage.getInstance().getSafeInfo());
		checkFixSpeed.setChecked(ConfigDataManage.getInstance().getFixSpeed());
		checkForeignCar.setChecked(ConfigDataManage.getInstance().isbForeignCar());
		checkNumberLimit.setChecked(ConfigDataManage.getInstance().isbNumberLimit());
        // These two boxes read static DSAConfig fields, not ConfigDataManage, matching where their
        // listeners write.
        auto_start_check.setChecked(DSAConfig.bAutoStart);
        save_gps_log_check.setChecked(DSAConfig.bSaveGPSLog);
		int curMuteSpeedIdx = ConfigDataManage.getInstance().getMuteSpeedIdx();
		if((curMuteSpeedIdx>=0)&&(curMuteSpeedIdx<maxMuteSpeed))
		{
			CharSequence tmp = muteSpeedAry[curMuteSpeedIdx];

			muteSpeedText.setText(tmp);
			if(0==curMuteSpeedIdx){
				muteSpeedUpBtn.setEnabled(false);
			}
			else if(maxMuteSpeed-1==curMuteSpeedIdx){
				muteSpeedDownBtn.setEnabled(false);
			}
		}

		int curFlowModeIdx = ConfigDataManage.getInstance().getFlowModeIdx();
		if((curFlowModeIdx>=0)&&(curFlowModeIdx<maxFlowMode)){
			CharSequence tmp = flowModeAry[curFlowModeIdx];
			flowModeText.setText(tmp);
			if(0==curFlowModeIdx){
				flowModeUpBtn.setEnabled(false);
			}
			else if(maxFlowMode-1==curFlowModeIdx){
				flowModeDownBtn.setEnabled(false);
			}
		}
	}

    @Override
    public void onPortOK() {

    }

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep a
	 * finished activity alive. If the activity has been collected, the message is dropped. A what
	 * of 1 means the XML was parsed; any other value shows a failure toast.
	 */
	static class XMLHandler extends Handler{
		WeakReference<DSASettingActivity> mActivity;
		XMLHandler(DSASettingActivity activity){
			mActivity = new WeakReference<DSASettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg){
			DSASettingActivity theActivity = mActivity.get();
			if(theActivity!=null){
				if(msg.what == 1){
					theActivity.UpdateSelStatus();	
				}
				else
				{
					Toast.makeText(theActivity, "XML文件解析失败！", Toast.LENGTH_LONG).show();
				}
			}
		}	
	}

	/**
	 * Runs the file work off the UI thread. It creates the file when the fixed path is missing and
	 * parses it otherwise. It then sends 1 or 0 to xmlHandler according to
	 * ConfigDataManage.getisXMLParse, so the screen is filled only after loading has finished.
	 */
	private class XMLThread extends Thread{
		public void run() {
			Message message;
			String fileName =  "/data/data/entry.dsa2014/setting.xml";
			File tmpFile = new File(fileName);
			if(!tmpFile.exists()){
				ConfigDataManage.getInstance().CreateXML();
			}
			else
				ConfigDataManage.getInstance().xmlPullParseXML();

			// The result code is taken from ConfigDataManage's parse flag after either branch,
			// including the branch that creates a new file.
			if (ConfigDataManage.getInstance().getisXMLParse()){
				message = new Message();
				message.what = 1;
				xmlHandler.sendMessage(message);
			}
			else
			{
				message = new Message();
				message.what = 0;
				xmlHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Stores the new value in ConfigDataManage before saving. If SaveXml throws, the trace is
	 * printed and the in-memory value stays changed. The safe info and fixed speed listeners below
	 * follow the same pattern.
	 */
	class jaywalkListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ConfigDataManage.getInstance().setJayWalk(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class safeinfoListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ConfigDataManage.getInstance().setSafeInfo(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class fixspeedListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ConfigDataManage.getInstance().setFixSpeed(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Up moves toward index 0. For example, from index 1, tmpIdx is 0, so the text shows
	 * muteSpeedAry[0], this button is disabled, and the down button is enabled. At index 0, tmpIdx
	 * is -1, so the index is not changed. Even so, the down button is enabled and the XML is
	 * saved.
	 */
	class mutespeedupListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getMuteSpeedIdx() - 1;
			if(tmpIdx>=0){
				ConfigDataManage.getInstance().setMuteSpeedIdx(tmpIdx);
				muteSpeedText.setText(muteSpeedAry[tmpIdx]);
				if(0==tmpIdx){
					v.setEnabled(false);
				}
			}
			// For any stored index within 0 to 5, tmpIdx is at most 4, so the down button is
			// re-enabled after every step up.
			if(tmpIdx<=maxMuteSpeed-1){
				muteSpeedDownBtn.setEnabled(true);
			}

			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Down moves toward the last index. For example, from index 4, tmpIdx is 5, so the text shows
	 * muteSpeedAry[5] and this button is disabled. At index 5, tmpIdx is 6 and is not applied, but
	 * the up button is still enabled and the XML is saved.
	 */
	class mutespeeddownListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getMuteSpeedIdx() + 1;
			if(tmpIdx<maxMuteSpeed){
				ConfigDataManage.getInstance().setMuteSpeedIdx(tmpIdx);
				muteSpeedText.setText(muteSpeedAry[tmpIdx]);
				if(tmpIdx==maxMuteSpeed-1){
					v.setEnabled(false);
				}
			}
			if(tmpIdx>=1){
				muteSpeedUpBtn.setEnabled(true);
			}

			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same stepping as mutespeeddownListener over four modes. From index 2, tmpIdx is 3, which
	 * shows flowModeAry[3] and disables this button. At index 3, the index stays unchanged.
	 */
	class flowmodedownListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getFlowModeIdx() + 1;
			if(tmpIdx<maxFlowMode){
				ConfigDataManage.getInstance().setFlowModeIdx(tmpIdx);
				flowModeText.setText(flowModeAry[tmpIdx]);
				if(tmpIdx==maxFlowMode-1){
					v.setEnabled(false);
				}
			}
			if(tmpIdx>=1){
				flowModeUpBtn.setEnabled(true);
			}
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Steps the flow mode index toward 0. From index 1, it shows flowModeAry[0] and disables this
	 * button. The down button is enabled after every step from an in-range index.
	 */
	class flowmodeupListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getFlowModeIdx() - 1;
			if(tmpIdx>=0){
				ConfigDataManage.getInstance().setFlowModeIdx(tmpIdx);
				flowModeText.setText(flowModeAry[tmpIdx]);
				if(0==tmpIdx){
					v.setEnabled(false);
				}
			}
			if(tmpIdx<=maxFlowMode-1){
				flowModeDownBtn.setEnabled(true);
			}
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the three check box listeners above, this one catches only IOException, so
	 * IllegalArgumentException or IllegalStateException from SaveXml propagates to the caller.
	 * foreignCarListener below does the same.
	 */
	class numberLimitListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ConfigDataManage.getInstance().setbNumberLimit(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class foreignCarListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ConfigDataManage.getInstance().setbForeignCar(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Writes the static DSAConfig.bAutoStart field and then calls DSAConfig.StringToJson instead
     * of ConfigDataManage.SaveXml. This box is reachable only after the long press reveals its
     * row.
     */
    class autoStartListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DSAConfig.bAutoStart = isChecked;
            DSAConfig.StringToJson();
        }
    }

    /**
     * Same as autoStartListener, but for the static DSAConfig.bSaveGPSLog field.
     */
    class gpsLogSaveListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            DSAConfig.bSaveGPSLog = b;
            DSAConfig.StringToJson();
        }
    }

}
