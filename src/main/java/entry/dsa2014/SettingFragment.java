/*
 * Settings screen that shows and edits configuration values held in the ConfigDataManage singleton
 * and stored in an XML file. When the view is created, widgets are looked up and listeners
 * attached. Once the activity exists, a background thread creates or parses the XML and posts a
 * message to a Handler, which fills the widgets from the singleton on the main thread. Each
 * checkbox change or arrow click writes the new value into the singleton and calls SaveXml at
 * once. Three stepped settings hold an index into a string-array resource, and their paired
 * buttons are disabled at the ends of the range.
 */
package entry.dsa2014;

import ConfigData.ConfigDataManage;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import util.D_Log;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class SettingFragment extends Fragment
{
	private static final String Tag = "SettingFragment";
	//CheckBox
	CheckBox	checkJayWalk; 
	CheckBox	checkSafeInfo;
	CheckBox	checkFixSpeed;
	CheckBox	checkForeignCar;
	CheckBox	checkNumberLimit;
	
	//ImageButton
	ImageButton	muteSpeedUpBtn;
	ImageButton	muteSpeedDownBtn;
	ImageButton	flowModeUpBtn;
	ImageButton	flowModeDownBtn;
	ImageButton	cameraModeUpBtn;
	ImageButton	cameraModeDownBtn;
	
	//TextView
	
	TextView	muteSpeedText;	//注意速度模式Text
	TextView	flowModeText;	//车流量模式Text
	TextView	cameraModeText;	//拍照模式Text
	
	/**
	 * Replaced by the mute_speed resource array in findViewByID; indices into it are bounded by
	 * maxMuteSpeed, not by the array's length.
	 */
	String[]	muteSpeedAry = new String[6];
	String[]	flowModeAry	 = new String[4];
	/**
	 * Loaded from the camera_play_mode resource; unlike the other two settings, its index range
	 * comes from this array's length rather than a constant.
	 */
	String[]	cameraModes;
	
	/**
	 * Exclusive upper bound for the mute speed index, so valid indices are 0 to 5; the step
	 * listeners and UpdateSelStatus all test against it.
	 */
	final public static int maxMuteSpeed = 6;
	/**
	 * Exclusive upper bound for the flow mode index, so valid indices are 0 to 3.
	 */
	final public static int maxFlowMode = 4;
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	/**
	 * Host activity, set in onAttach and cleared in onDetach; null outside that span.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment SettingFragment.
	 */
	public static SettingFragment newInstance(String param1, String param2) {
		// The values travel in the arguments Bundle rather than in fields, so onCreate can read
		// them back after the framework recreates the fragment.
		SettingFragment fragment = new SettingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must stay public and take no arguments because the framework recreates fragments through it;
	 * any values go through newInstance instead.
	 */
	public SettingFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment was built with the plain constructor instead of
		// newInstance, leaving both params null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		// Must run before setOnListener, which dereferences every widget field this call assigns.
		findViewByID(view);
		setOnListener();
		return view;  
		
	}

  	/**
  	 * Built in onActivityCreated, which runs on the main thread, so the messages it handles arrive
  	 * on the thread that may touch the widgets.
  	 */
  	private XMLHandler xmlHandler;
  	private XMLThread xmlThread;
	@Override
  	public void onActivityCreated(Bundle savedInstanceState) {
  		super.onActivityCreated(savedInstanceState);
  		xmlHandler = new XMLHandler();
  		xmlThread = new XMLThread();
  		// The handler is assigned first because run() posts to xmlHandler; a thread is started on
  		// every onActivityCreated, and its result comes back only through that handler.
  		xmlThread.start(); 
  	}
 
  	class XMLHandler extends Handler
  	{
  		@Override
  		public void handleMessage(Message msg) {
  			// Code 1 means the singleton reports a successful parse, so the widgets can be filled;
  			// any other code, including the 0 sent on failure, shows the error toast.
  			switch (msg.what) {
  			case 1:
  				UpdateSelStatus();
  				break;
  			default:
  				// getActivity() returns null if the fragment has been detached before the message
  				// arrives; then there is no screen to tell.
  				if (getActivity() != null)
  					Toast.makeText(getActivity(), "XML文件解析失败！", Toast.LENGTH_LONG).show();
  				break;
  			}
  		}
  	}
 
  	/**
  	 * Keeps file I/O off the main thread. Whether the file exists decides between CreateXML and
  	 * xmlPullParseXML. Either way, getisXMLParse alone then picks the message code, so a freshly
  	 * created file counts as success only if that flag is set.
  	 */
  	private class XMLThread extends Thread{
  		public void run(){
  			File file = new File("/data/data/entry.dsa2014/setting.xml");  
   	  
  			if(file.exists() == false)
  			{ 
  				ConfigDataManage.getInstance().CreateXML();
  			}
  			else
  			{ 
  				ConfigDataManage.getInstance().xmlPullParseXML();
  			}  
  			if (ConfigDataManage.getInstance().getisXMLParse())
  			{ 
  				Message message = new Message();
  				message.what =1;
  				xmlHandler.sendMessage(message);
  			}else{
				Message message = new Message();
				message.what =0;
				xmlHandler.sendMessage(message);
  			}
  		}
  	}

	public void setOnClickListener()
	{
		
	}
	
	/**
	 * Forwards the Uri only while a host is attached, since onDetach clears mListener.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement the interface fails here with a
		// ClassCastException naming that activity.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	 
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(Tag, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Because these checkbox listeners are attached before UpdateSelStatus runs, its setChecked
	 * calls fire them whenever a box's state changes, which writes the same value back and saves
	 * the XML again.
	 */
	private void setOnListener()
	{
		
		checkJayWalk.setOnCheckedChangeListener(new jaywalkListener());
		checkSafeInfo.setOnCheckedChangeListener(new safeinfoListener());
		checkFixSpeed.setOnCheckedChangeListener(new fixspeedListener());
		checkForeignCar.setOnCheckedChangeListener(new foreignCarListener());
		checkNumberLimit.setOnCheckedChangeListener(new numberLimitListener());
		
		muteSpeedUpBtn.setOnClickListener(new mutespeedupListener());
		muteSpeedDownBtn.setOnClickListener(new mutespeeddownListener());
		
		flowModeUpBtn.setOnClickListener(new flowmodeupListener());
		flowModeDownBtn.setOnClickListener(new flowmodedownListener());
		
		cameraModeUpBtn.setOnClickListener(new cameramodeupListener());
		cameraModeDownBtn.setOnClickListener(new cameramodedownListener());

	}
	
	/**
	 * getResources needs the fragment to be attached, which holds while onCreateView calls this.
	 */
	private void findViewByID(View view)
	{
		checkJayWalk 	= (CheckBox) view.findViewById(R.id.checkjaywalk);
		checkSafeInfo	= (CheckBox) view.findViewById(R.id.checksafeinfo);
		checkFixSpeed	= (CheckBox) view.findViewById(R.id.checkfixspeed);
		checkForeignCar	= (CheckBox) view.findViewById(R.id.foreign_car);
		checkNumberLimit = (CheckBox) view.findViewById(R.id.number_limit);
		
		muteSpeedUpBtn	= (ImageButton) view.findViewById(R.id.speedup);
		muteSpeedText	= (TextView) view.findViewById(R.id.strmutespeed);
		muteSpeedDownBtn	= (ImageButton) view.findViewById(R.id.speeddown);

		flowModeUpBtn	= (ImageButton) view.findViewById(R.id.modeup);
		flowModeText	= (TextView)	view.findViewById(R.id.strflowmode);
		flowModeDownBtn	= (ImageButton) view.findViewById(R.id.modedown);
		
		cameraModeUpBtn	= (ImageButton) view.findViewById(R.id.camera_modeup);
		cameraModeDownBtn = (ImageButton) view.findViewById(R.id.camera_modedown);
		cameraModeText	= (TextView)	view.findViewById(R.id.strcameramode);

		Resources res = getResources();
		muteSpeedAry	= res.getStringArray(R.array.mute_speed);
		flowModeAry	= res.getStringArray(R.array.flow_mode);
		cameraModes = res.getStringArray(R.array.camera_play_mode);
	}
	
	/**
	 * Sets the value in the singleton before saving so SaveXml writes the new state; save errors
	 * are only printed, leaving the in-memory value changed even when the file is not.
	 */
	class jaywalkListener implements CheckBox.OnCheckedChangeListener
	{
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
	
	class safeinfoListener implements CheckBox.OnCheckedChangeListener
	{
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
	
	/**
	 * Same set-then-save order as jaywalkListener, for the fixed-speed flag.
	 */
	class fixspeedListener implements CheckBox.OnCheckedChangeListener
	{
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
	 * Catches only IOException, so an unchecked exception from SaveXml propagates out of this
	 * callback, unlike in the three checkbox listeners above.
	 */
	class foreignCarListener implements CheckBox.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ConfigDataManage.getInstance().setbForeignCar(isChecked);
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	class numberLimitListener implements CheckBox.OnCheckedChangeListener
	{
		@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ConfigDataManage.getInstance().setbNumberLimit(isChecked);
					try {
						ConfigDataManage.getInstance().SaveXml();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

	}
	
	/**
	 * Up moves toward index 0. Example: stored index 1 gives tmpIdx 0, which is stored, shown as
	 * muteSpeedAry[0], and disables this button. At stored index 0 the click computes -1, stores
	 * nothing, yet still re-enables down and saves.
	 */
	class mutespeedupListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getMuteSpeedIdx();
			--tmpIdx;
			if(tmpIdx >= 0)
			{
				ConfigDataManage.getInstance().setMuteSpeedIdx(tmpIdx);
				muteSpeedText.setText(muteSpeedAry[tmpIdx]);	
				if(tmpIdx == 0)
				{
					v.setEnabled(false);
				}
			}
			// Holds for every tmpIdx below 6, so whenever the stored index was in range, an up
			// click leaves the down button enabled.
			if(tmpIdx <= (maxMuteSpeed - 1))
			{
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
	 * Down moves toward the last index. Example: stored index 4 gives 5, which is below 6, so it
	 * is stored, shown as muteSpeedAry[5], and disables this button. From 5, tmpIdx becomes 6,
	 * nothing is stored, but the up button is enabled and the XML is saved.
	 */
	class mutespeeddownListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getMuteSpeedIdx();
			++tmpIdx;

			if(tmpIdx < (maxMuteSpeed))
			{
				ConfigDataManage.getInstance().setMuteSpeedIdx(tmpIdx);
				muteSpeedText.setText(muteSpeedAry[tmpIdx]);	
				if(tmpIdx == (maxMuteSpeed - 1))
				{
					v.setEnabled(false);
				}
			}
			if(tmpIdx >= 1)
			{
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
	 * Same stepping as the mute speed up button, bounded by maxFlowMode. Example: index 2 becomes
	 * 1 and shows flowModeAry[1]; this button is disabled only on reaching 0.
	 */
	class flowmodeupListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getFlowModeIdx();
			--tmpIdx;
			if(tmpIdx >= 0)
			{
				ConfigDataManage.getInstance().setFlowModeIdx(tmpIdx);
				flowModeText.setText(flowModeAry[tmpIdx]);
				if(tmpIdx == 0)
				{
					v.setEnabled(false);
				}
			}
			if(tmpIdx <= (maxFlowMode - 1))
			{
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
	 * With maxFlowMode 4, the last index is 3. Example: stepping from 2 stores 3 and disables this
	 * button, while the 3 >= 1 test enables the up button.
	 */
	class flowmodedownListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getFlowModeIdx();
			++tmpIdx;
			if(tmpIdx < (maxFlowMode))
			{
				ConfigDataManage.getInstance().setFlowModeIdx(tmpIdx);
				flowModeText.setText(flowModeAry[tmpIdx]);	
				if(tmpIdx == (maxFlowMode - 1))
				{
					v.setEnabled(false);
				}
			}
			if(tmpIdx >= 1)
			{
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
	 * Bounds come from cameraModes.length, so the number of camera modes follows the resource
	 * array. Example: index 1 becomes 0, is logged and shown, and disables this button.
	 */
	class cameramodeupListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getiCameraModeIdx();
			--tmpIdx;
			if(tmpIdx >= 0)
			{
				ConfigDataManage.getInstance().setiCameraModeIdx(tmpIdx);
				D_Log.i(cameraModes[tmpIdx] + "index "+ tmpIdx);
				cameraModeText.setText(cameraModes[tmpIdx]);
				if(tmpIdx == 0)
				{
					v.setEnabled(false);
				}
			}
			if(tmpIdx <= (cameraModes.length))
			{
				cameraModeDownBtn.setEnabled(true);
			}
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Example with three modes: stored index 1 gives 2, which equals length-1, so it is stored and
	 * shown, and this button is disabled. From 2, tmpIdx 3 fails the bound and nothing is stored.
	 */
	class cameramodedownListener implements ImageButton.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int tmpIdx = ConfigDataManage.getInstance().getiCameraModeIdx();
			++tmpIdx;
			if(tmpIdx < (cameraModes.length))
			{
				ConfigDataManage.getInstance().setiCameraModeIdx(tmpIdx);
				D_Log.i(cameraModes[tmpIdx]);
				cameraModeText.setText(cameraModes[tmpIdx]);
				D_Log.i(cameraModes[tmpIdx] + "index "+ tmpIdx);
				if(tmpIdx == (cameraModes.length-1))
				{
					v.setEnabled(false);
				}
			}
			if(tmpIdx <= (cameraModes.length- 1))
			{
				cameraModeUpBtn.setEnabled(true);
			}
			try {
				ConfigDataManage.getInstance().SaveXml();
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	 /**
	  * Runs from XMLHandler after a successful parse. A stored index outside its range leaves that
	  * text and its buttons untouched. Only the button at an end is disabled; a middle index
	  * leaves both buttons in their current state.
	  */
	 public void UpdateSelStatus()
	 { 
		checkJayWalk.setChecked(ConfigDataManage.getInstance().getJayWalk());
		checkSafeInfo.setChecked(ConfigDataManage.getInstance().getSafeInfo());
		checkFixSpeed.setChecked(ConfigDataManage.getInstance().getFixSpeed());
		checkForeignCar.setChecked(ConfigDataManage.getInstance().isbForeignCar());
		checkNumberLimit.setChecked(ConfigDataManage.getInstance().isbNumberLimit());
		int curMuteSpeedIdx = ConfigDataManage.getInstance().getMuteSpeedIdx();
		
		// Example: index 5 shows muteSpeedAry[5] and disables down; index 0 disables up. The
		// checks are else-if, so only one button of a pair is ever disabled here.
		if(curMuteSpeedIdx>=0 && curMuteSpeedIdx < (maxMuteSpeed))
		{
			CharSequence tmp = muteSpeedAry[curMuteSpeedIdx];
			muteSpeedText.setText(tmp);
			if(curMuteSpeedIdx == 0)
			{
				muteSpeedUpBtn.setEnabled(false);
			}else if(curMuteSpeedIdx == maxMuteSpeed - 1)
			{
            	muteSpeedDownBtn.setEnabled(false);
			}
		}
		int curFlowModeIdx = ConfigDataManage.getInstance().getFlowModeIdx();
		
		if(curFlowModeIdx >= 0 && curFlowModeIdx < (maxFlowMode))
		{
			CharSequence tmp = flowModeAry[curFlowModeIdx];
			flowModeText.setText(tmp);
			if(curFlowModeIdx == 0)
			{
				flowModeUpBtn.setEnabled(false);
			}else if(curFlowModeIdx == maxFlowMode - 1)
			{
				flowModeDownBtn.setEnabled(false);
			}
		}
		int curCameraModeIdx = ConfigDataManage.getInstance().getiCameraModeIdx();

		// With a single camera mode, index 0 is both first and last, but only the up button is
		// disabled because the end checks are else-if.
		if(curCameraModeIdx >= 0 && curCameraModeIdx < (cameraModes.length))
		{
			cameraModeText.setText(cameraModes[curCameraModeIdx]);
			D_Log.i("curCameraModeIdx = " + curCameraModeIdx + " length " + cameraModes.length);
			if(curCameraModeIdx == 0)
			{
				cameraModeUpBtn.setEnabled(false);
			}else if(curCameraModeIdx == cameraModes.length - 1)
			{
				cameraModeDownBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that onButtonPressed stops forwarding to the activity after detach.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * <p>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"
	 * >Communicating with Other Fragments</a> for more information.
	 */
	public interface OnFragmentInteractionListener {
		/**
		 * Called from onButtonPressed with the Uri passed to it, only while a host is attached.
		 */
		public void onFragmentInteraction(Uri uri);
	}

}
