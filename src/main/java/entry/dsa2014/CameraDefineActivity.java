/*
 * Lets the user add a new camera or safety point, or edit or delete the one held in the
 * application's latest notifier, and passes the result to the application object. onCreate reads
 * the "isAddCam" extra. Add mode fills a fresh Camera_Define from the current position and
 * heading, while edit mode copies the notifier into a DSAPoint. A picker screen is started for a
 * result, and onActivityResult writes the chosen voice code, mode and speed limit into whichever
 * of the two objects the mode uses. Two check boxes switch the form between camera and safety
 * display, and save runs off the main thread before the activity closes.
 */
package entry.dsa2014;

import DataControl.Camera_Define;
import DataControl.DSANotifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.util.SystemUiEx;

import loader.DSAPoint;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.D_Log;
import util.ToolUtil;

public class CameraDefineActivity extends Activity implements
                                  SelectDialogFragment.SelectInputListener {
    private TextView soundView;
    private TextView speedlimitTextView;
    private TextView soundTextView;
    private TextView speedTextView;
    private Button soundButton;
    private Button speedButton;
    /**
     * True while the camera box is on. The voice button then opens the picker in camera mode (1)
     * instead of safety mode (2).
     */
    private boolean iscaminfocheck = true;
    private CheckBox checkcaminfo;
    private CheckBox checksafeinfo;
    private Button saveButton;
    private Button cancelButton;
    private SystemUiEx mSystemUiEx;
    private Button deleteBtn;
    private TextView title_txt;
    /**
     * Holds the record being built in add mode; edit mode writes to m_dsaPoint instead.
     */
    private Camera_Define camera_Define;
    /**
     * Base code of the current camera category (1, 12, 23, 34 or 45), set as a side effect of
     * getCamIdString. A stored camera voice is this base plus the speed limit index.
     */
    private short CamVoiceType = 1;
    private short SafeVoiceType = 81;
    /**
     * Speed limit as an index from 0 to 10, as labelled by RefreshCamLimit, not in km/h.
     */
    private short m_SpeedLimit = 0;
    /**
     * Assigned only in edit mode, so every read of it below is guarded by a check that isAddCam is
     * false.
     */
    private DSANotifier CamDSANotifier;
    private DSAPoint m_dsaPoint;
    private boolean isAddCam = true;

    Runnable saveCamRunnable = new Runnable() {
        @Override
        public void run() {
            saveCamera();
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            setContentView(R.layout.activity_camera_define);
            final WindowManager manager = getWindowManager();
            manager.getDefaultDisplay();
            getWindow().getAttributes();
            findViewById();
            setOnClickListener();
            setOnCheckedChangeListener();
            cancelButton.setVisibility(View.VISIBLE);
            camera_Define = new Camera_Define();
            m_dsaPoint = new DSAPoint();
            // getExtras() is dereferenced directly, so the starting intent has to carry the
            // "isAddCam" extra.
            isAddCam = getIntent().getExtras().getBoolean("isAddCam");
            if(!isAddCam)
            {
            	title_txt.setText("修订坐标");
            	deleteBtn.setVisibility(View.VISIBLE);
            	// Edit mode works on the notifier the application last stored in
            	// mLatestDsaNotifier. The copy below is what gets modified, while the notifier
            	// itself is kept for comparison in saveCamera and for restoring values in the
            	// check box listeners.
            	CamDSANotifier= ((EntryApp)getApplication()).mLatestDsaNotifier;
            	m_dsaPoint.copyData(CamDSANotifier);
            	// primary and alternate coordinates are swapped in the copy
            	m_dsaPoint.another_lat = CamDSANotifier.lLatitude;
            	m_dsaPoint.another_lng = CamDSANotifier.lLongitude;
            	
            	m_dsaPoint.lLatitude = CamDSANotifier.another_lat;
            	m_dsaPoint.lLongitude = CamDSANotifier.another_lng;
            	m_dsaPoint.setRecordIndex(CamDSANotifier.getRecordIndex(), (short)1);
            	// A bMode of 0 is shown as a safety point and 1 as a camera. For a camera, the
            	// stored km/h limit is turned back into an index by CamView.
            	if(CamDSANotifier.bMode==0)
            		RefreshSafeSoundType(CamDSANotifier.getVoice());
            	else if(CamDSANotifier.bMode==1){
            		CamView(CamDSANotifier.getVoice(), (short)CamDSANotifier.getSpeedLimit());
            	}
            }
            else
            {
            	title_txt.setText("新增坐标");
            	deleteBtn.setVisibility(View.INVISIBLE);
            	camera_Define.wAngle = (short)EntryApp.MainAngle;		
        		// Coordinates are kept as fixed-point degrees times 100000 and truncated by the
        		// cast, so 31.234567 becomes 3123456.
        		camera_Define.lLatitude =(long) ( EntryApp.MainLat*100000.0 );	
        		camera_Define.lLongitude=(long) ( EntryApp.MainLon*100000.0 );  
        		// Starts with the default base 1. Picker results in onActivityResult later replace
        		// the voice and set the mode.
        		camera_Define.wVoiceType = CamVoiceType;
            }
    }
    
    /**
     * Each listener redraws the form through CamView or RefreshSafeSoundType, which set both
     * boxes, so the two always end up opposite. The nested callbacks stop because a check box
     * reports a change only when its state actually flips.
     */
    private void setOnCheckedChangeListener(){
    	checkcaminfo.setOnCheckedChangeListener(new camerainfoListener());
    	checksafeinfo.setOnCheckedChangeListener(new safeinfoListener());
    }

    private void setOnClickListener() {
    
        deleteBtn.setOnClickListener(new ButtonClickListener());
        saveButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        
        soundButton.setOnClickListener(new ButtonClickListener());
        speedButton.setOnClickListener(new ButtonClickListener());
    }

    private void setOnTouchListener() {
        deleteBtn.setOnTouchListener(new ButtonTouchListener());
        saveButton.setOnTouchListener(new ButtonTouchListener());
        cancelButton.setOnTouchListener(new ButtonTouchListener());
        
        soundButton.setOnTouchListener(new ButtonTouchListener());
        speedButton.setOnTouchListener(new ButtonTouchListener());
    }
    
    /**
     * Switches the form to camera mode. speedLimit is in km/h and is turned back into an index: 60
     * gives 60/10-2 = 4 ("60km"). Values below 30 give index 0, unknown, so that a later camera
     * type is stored as its category base.
     */
    private void CamView(short voice, short speedLimit){
    	speedlimitTextView.setVisibility(View.VISIBLE);
        speedTextView.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        

        // The full voice code is passed, so a camera voice such as 16 is labelled by its category,
        // and exactly 45 opens the start/end dialog.
        RefreshCamSoundType(voice);
        RefreshCamLimit((short) Math.max(0, speedLimit / 10 - 2));
        
    	checkcaminfo.setChecked(true);
    	checksafeinfo.setChecked(false);
    }
    
    /**
     * Shows the safety form: hides the three speed views, labels the code from the safety table,
     * turns the safety box on and turns the camera box off. It does not change SafeVoiceType.
     */
    private void RefreshSafeSoundType(short voice){
    	 speedlimitTextView.setVisibility(View.INVISIBLE);
         speedTextView.setVisibility(View.INVISIBLE);
         speedButton.setVisibility(View.INVISIBLE);
     	 soundTextView.setText(getIdString(voice));
     	checkcaminfo.setChecked(false);
    	checksafeinfo.setChecked(true);
    }

    private void findViewById() {

        soundView = (TextView)findViewById(R.id.soundtype);
        speedlimitTextView = (TextView)findViewById(R.id.speedlimit);
        soundTextView = (TextView)findViewById(R.id.soundview);
        speedTextView = (TextView)findViewById(R.id.speedview);
        soundButton = (Button)findViewById(R.id.soundchange);
        speedButton = (Button)findViewById(R.id.speedchange);
        checkcaminfo = (CheckBox)findViewById(R.id.checkcaminfo);
        checksafeinfo = (CheckBox)findViewById(R.id.checksafeinfo);
        saveButton = (Button)findViewById(R.id.savebtn);
        cancelButton = (Button)findViewById(R.id.cancelbtn);
        deleteBtn= (Button)findViewById(R.id.delbtn);
        title_txt= (TextView)findViewById(R.id.dsatitletxt);
    }

    /**
     * Labels the voice by its camera category and, through getCamIdString, sets CamVoiceType to
     * that category's base. Only a voice of exactly 45, the base of the last category with speed
     * index 0, opens the dialog that marks the point as start or end.
     */
    private void RefreshCamSoundType(short voice) {
        String string = getCamIdString(voice);
        soundTextView.setText(string);
        if (voice == 45) {
            showSelectDialog();
        }
    }
 
    public void showSelectDialog() {
        SelectDialogFragment newFragment = new SelectDialogFragment();
        newFragment.show(getFragmentManager(), "SelectDialog");
    }

    /**
     * Stores the index and shows its label. Indexes 1 to 10 stand for (index+2)*10 km/h, so 3
     * shows "50km". Index 0, or any value outside 0 to 10, shows the unknown label.
     */
    private void RefreshCamLimit(short type){
        m_SpeedLimit = type;
        switch (type) {
            case 0:
            	speedTextView.setText("不限/未知");
                break;
            case 1:
                speedTextView.setText("30km");
                break;
            case 2:
            	speedTextView.setText("40km");
                break;
            case 3:
            	speedTextView.setText("50km");
                break;
            case 4:
            	speedTextView.setText("60km");
                break;
            case 5:
            	speedTextView.setText("70km");
                break;
            case 6:
            	speedTextView.setText("80km");
                break;
            case 7:
            	speedTextView.setText("90km");
                break;
            case 8:
            	speedTextView.setText("100km");
                break;
            case 9:
            	speedTextView.setText("110km");
                break;
            case 10:
            	speedTextView.setText("120km");
                break;
            default:
            	speedTextView.setText("不限/未知");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (resultCode) {
                case 1:
                	// RefreshCamSoundType runs first so that CamVoiceType already holds the new
                	// category's base before the current speed index is added. For example,
                	// picking 23 while m_SpeedLimit is 3 stores voice 26.
                	short m_CamVoiceType = bundle.getShort("Value");
                    RefreshCamSoundType(m_CamVoiceType);
                    if(isAddCam)
                    {
                    	camera_Define.bMode =1;
                    	camera_Define.wVoiceType= (short) (CamVoiceType+m_SpeedLimit);
                    }
                    else
                    {
                    	m_dsaPoint.setVoice((short) (CamVoiceType+m_SpeedLimit));
                    	m_dsaPoint.bMode = 1;
                    }
                    break;
                case 2:
                	// Safety codes are stored as picked, with no speed component. Add mode also
                	// clears the speed limit.
                	SafeVoiceType = bundle.getShort("Value");
                	RefreshSafeSoundType(SafeVoiceType);
                	if(isAddCam)
                    {
                		camera_Define.bMode =0;
                		camera_Define.wVoiceType = SafeVoiceType;
                		camera_Define.wSpeedLimit = 0;
                    }
                	else
                    {
                    	m_dsaPoint.setVoice((short) (SafeVoiceType));
                    	m_dsaPoint.bMode = 0;
                    }
                    break;
                case 3:
                	// The index is converted to km/h and added to the category base. Index 4 with
                	// base 12 gives wSpeedLimit 60 and voice 16. In edit mode only the voice
                	// changes; bMode and the stored limit are left as they were.
                	short type = bundle.getShort("CamLimitType");
                    RefreshCamLimit(type);
                    if(isAddCam)
                    {
                    	camera_Define.bMode =1;
                    	camera_Define.wSpeedLimit = (short) ((type+2)*10);
                    	camera_Define.wVoiceType = (short) (CamVoiceType+type);
                    }
                    else
                    {
                    	m_dsaPoint.setVoice((short) (CamVoiceType+type));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Reachable from the delete button, which is visible only in edit mode. It passes the edited
     * copy, not the notifier, and then closes the form.
     */
    public void delCamera() {
    	((EntryApp)getApplication()).DelCam(m_dsaPoint);
    	finish();
    }
    
    /**
     * Add mode stamps the record's time and passes it to AddCamer. Edit mode calls ModifyCam only
     * when isSamePoint says the copy differs from the notifier. An unchanged point is not sent
     * back but still counts as saved. Every path here returns true, so the save button's observer
     * finishes the activity.
     */
    public Boolean saveCamera()
	{
    	Boolean temp = false;
    	if(isAddCam)
		{
	    	camera_Define.szTime = ToolUtil.getDateENlog();
	    	((EntryApp)getApplication()).AddCamer(camera_Define);
	    	temp = true;
		}else 
		{
			
			if(m_dsaPoint.isSamePoint(CamDSANotifier))
			{
				temp = true;
				
			}
			else
			{
				((EntryApp)getApplication()).ModifyCam(m_dsaPoint);
				temp = true;
			}
		}
    	return temp;
	}


    
    /**
     * Maps a camera voice to its category label using ranges of eleven codes: 1–11, 12–22, 23–33,
     * 34–44 and 45–55. Each range is one base plus speed indexes 0 to 10, so 12+10=22 stays in its
     * range. Codes outside these ranges return an empty string and leave CamVoiceType unchanged.
     */
    private String getCamIdString(short index) {
         String name = "";
        if (index > 0 && index < 12){
            name = "闯红灯照相";
            CamVoiceType = 1;
        }
        else if (index >= 12 && index < 23){
            name = "固定测速";
            CamVoiceType = 12;
        }
        else if (index >= 23 && index < 34){
        	name = "流动测速区";
        	  CamVoiceType = 23;
        }
        else if (index >= 34 && index < 45){
        	name = "高架桥测速";
        	  CamVoiceType = 34;
        }
        else if(index >= 45 && index < 56){
        	name = "区间测速";
        	  CamVoiceType = 45;
        }

        return name;
    }   
    /**
     * Looks up the label of a safety code between 81 and 136. A code with no case, such as 102,
     * returns null.
     */
    private String getIdString(short index){
        String name = null;
        switch (index) {
            case 81:
                name = "电子监控";
                break;
            case 82:
                name = "禁止临时停车";
                break;
            case 83:
                name = "压线拍照";
                break;
            case 84:
                name = "单行道";
                break;
            case 85:
                name = "禁止左转弯";
                break;
            case 86:
                name = "禁止右转弯";
                break;
            case 87:
                name = "禁止调头";
                break;
            case 88:
                name = "禁行路段";
                break;
            case 89:
                name = "铁路道口";
                break;
            case 90:
                name = "公交车道照相";
                break;
            case 91:
                name = "多雾路段";
                break;
            case 92:
                name = "落石路段";
                break;
            case 93:
                name = "易肇事路段";
                break;
            case 94:
                name = "急下坡路段";
                break;
            case 95:
                name = "交流道";
                break;
            case 96:
                name = "系统交流道";
                break;
            case 97:
                name = "机场路段";
                break;
            case 98:
                name = "学校路段";
                break;
            case 99:
                name = "商场路段";
                break;
            case 100:
                name = "违规稽查路段";
                break;
            case 101:
                name = "违规酒测路段";
                break;

            case 105:
                name = "交警局";
                break;
            case 106:
                name = "火车站";
                break;
            case 107:
                name = "加油站";
                break;
            case 108:
                name = "收费站";
                break;
            case 109:
                name = "休息站";
                break;
            case 110:
                name = "隧道";
                break;
            case 111:
                name = "地下道";
                break;
            case 112:
                name = "省交界处";
                break;
            case 113:
                name = "市交界处";
                break;
            case 114:
                name = "县交界处";
                break;
            case 115:
                name = "高速出口";
                break;
            case 121:
                name = "急转弯路段";
                break;
            case 122:
                name = "加气站";
                break;
            case 123:
                name = "汽车美容店";
                break;
            case 124:
                name = "汽车修理厂";
                break;
            case 125:
                name = "汽车站";
                break;
            case 126:
                name = "风景区";
                break;
            case 127:
                name = "山区路段";
                break;
            case 128:
                name = "冰雪路段";
                break;
            case 129:
                name = "检查站";
                break;
            case 130:
                name = "桥下红灯照相";
                break;
            case 132:
                name = "辅道闯红灯";
                break;
            case 133:
                name = "星途升级服务站";
                break;
            case 134:
                name = "星途区域服务中心";
                break;
            case 135:
                name = "外地车限行区域";
                break;
            case 136:
                name = "本市单双号限行区域";
                break;
            default:
                break;
        }
        return name;
    }


    @Override
    public void onInput(String number, String content) {
        if (content.equals("起点")){
            camera_Define.bStart = 1;
        }
        else if (content.equals("终点")){
            camera_Define.bStart = 2;
        }
        D_Log.i("编号:" + number +" "+content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The picker mode follows the camera box: 1 lists camera types and 2 lists safety
                // types. The request code matches, but onActivityResult switches on the result
                // code that the picker returns.
                case R.id.soundchange:
                	if(iscaminfocheck)
        			{
        			Intent intent = new Intent(CameraDefineActivity.this, SafePointActivity.class);
        			intent.putExtra("ShowMode",1);
        			startActivityForResult(intent, 1);
        			}
                	else
                	{
                		Intent intent = new Intent(CameraDefineActivity.this, SafePointActivity.class);
            			intent.putExtra("ShowMode",2);
            			startActivityForResult(intent, 2);
                	}
                    break;
                case R.id.speedchange:
                	// Mode 3 asks the picker for a speed index; the result arrives as
                	// "CamLimitType" under result code 3.
                	Intent intent2 = new Intent(CameraDefineActivity.this, SafePointActivity.class);
            		intent2.putExtra("ShowMode",3);
            		startActivityForResult(intent2, 3);
                    break;
                case R.id.delbtn:
				  		delCamera();
                    break;
                case R.id.savebtn:
                	// saveCamera runs on an io-scheduler thread, and its result is delivered on
                	// the main thread, where finish() and Toast have to run. An exception thrown
                	// inside saveCamera reaches onError and shows the error toast instead of
                	// crashing the activity.
                	Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {

                        	Boolean temp = saveCamera();
                            subscriber.onNext(temp);
                            subscriber.onCompleted();
                        }

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(getApplicationContext(),"Error!!", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                	// True closes the form; false keeps it open and shows the
                                	// save-failed toast.
                                	if(aBoolean)
                                		finish();
                                	else
                                		Toast.makeText(getApplicationContext(),"保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                    break;
                case R.id.cancelbtn:
                	finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On touch down, swaps the view to the pressed background. On release, restores the normal
     * background and performs the same action as the click listener for that view. Returning false
     * leaves the event unconsumed, so the view's own touch handling continues.
     */
    private class ButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.soundchange:
                        soundButton.setBackgroundResource(R.drawable.dsa_change_p);
                        break;
                    case R.id.speedchange:
                        speedButton.setBackgroundResource(R.drawable.dsa_change_p);
                        break;
                    case R.id.delbtn:
                        deleteBtn.setBackgroundResource(R.drawable.dsa_change_p);
                        break;
                    case R.id.savebtn:
                        saveButton.setBackgroundResource(R.drawable.dsa_change_p);
                        break;
                    case R.id.cancelbtn:
                        cancelButton.setBackgroundResource(R.drawable.dsa_change_p);
                        break;
                    default:
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.soundchange:
                        soundButton.setBackgroundResource(R.drawable.dsa_change_n);
                        if(iscaminfocheck)
            			{
            			Intent intent = new Intent(CameraDefineActivity.this, SafePointActivity.class);
            			intent.putExtra("ShowMode",1);
            			startActivityForResult(intent, 1);
            			}
                    	else
                    	{
                    		Intent intent = new Intent(CameraDefineActivity.this, SafePointActivity.class);
                			intent.putExtra("ShowMode",2);
                			startActivityForResult(intent, 2);
                    	}
                        break;
                    case R.id.speedchange:
                        speedButton.setBackgroundResource(R.drawable.dsa_change_n);
                    	Intent intent2 = new Intent(CameraDefineActivity.this, SafePointActivity.class);
                		intent2.putExtra("ShowMode",3);
                		startActivityForResult(intent2, 3);
                        break;
                    case R.id.delbtn:
                        deleteBtn.setBackgroundResource(R.drawable.dsa_change_n);
                        delCamera();
                        break;
                    case R.id.savebtn:
                        saveButton.setBackgroundResource(R.drawable.dsa_change_n);
                        saveCamera();
                        break;
                    case R.id.cancelbtn:
                        cancelButton.setBackgroundResource(R.drawable.dsa_change_n);
                        finish();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

	@SuppressWarnings("deprecation")

	private class camerainfoListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Records the state first, so the voice button opens the matching picker even when
			// this callback was triggered by a setChecked call inside CamView or
			// RefreshSafeSoundType.
			iscaminfocheck = isChecked;
			if (isChecked) {
				// In add mode, turning the camera box on shows the defaults, voice 1 with limit 0,
				// which CamView maps to index 0. In edit mode the notifier's own voice and limit
				// come back only when it was a camera; otherwise the same defaults are shown.
				if(isAddCam)
				{
				CamView((short) 1, (short) 0);
			}
				else //not add camera
				{
					if (CamDSANotifier.bMode == 0) {
						CamView((short) 1, (short) 0);
					} else {
						CamView(CamDSANotifier.getVoice(),
								(short) CamDSANotifier.getSpeedLimit());
					}
				}
			}
			else
			{
				// Turning the camera box off shows the safety form. It uses code 81 unless the
				// edited notifier was itself a safety point, in which case its own code is shown.
				if(isAddCam)
				{
				RefreshSafeSoundType((short) 81);
				}
				else
				{
					if (CamDSANotifier.bMode == 0) {
						RefreshSafeSoundType(CamDSANotifier.getVoice());
					} else {
						RefreshSafeSoundType((short) 81);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class safeinfoListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Mirrors camerainfoListener: checking this box shows the safety form and unchecking
			// it shows the camera form, with the same choice between the notifier's values and the
			// defaults. These redraws change only the labels, CamVoiceType and m_SpeedLimit. The
			// stored record changes only in onActivityResult.
			if (isChecked) {
				if(isAddCam)
				{
				RefreshSafeSoundType((short) 81);
				}
				else
				{
					if (CamDSANotifier.bMode == 0) {
						RefreshSafeSoundType(CamDSANotifier.getVoice());
					} else {
						RefreshSafeSoundType((short) 81);
					}
				}
			} else {
				if(isAddCam)
				{
				CamView((short) 1, (short) 0);
			}
				else //not add camera
				{
					if (CamDSANotifier.bMode == 0) {
						CamView((short) 1, (short) 0);
					} else {
						CamView(CamDSANotifier.getVoice(),
								(short) CamDSANotifier.getSpeedLimit());
					}
				}
			}
		}
	}

}
