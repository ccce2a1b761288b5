/*
 * Lets the user define a new alert point or edit an existing one. The point is either a camera
 * with a type and speed limit, or a safety-information entry, and the user can save, delete or
 * cancel it through the application object. The add/edit flag from the arguments decides where
 * changes go: a fresh Camera_Define seeded from the app's current position and heading, or a
 * DSAPoint copied from the app's latest notifier. The type and speed buttons hide this fragment
 * behind a SafePointFragment on the back stack, and the choice returns through onSafePointResult,
 * which updates the labels and the pending record. Button presses are reported to the host
 * activity through OnCameraDefineInteraction.
 */
package entry.dsa2014;

import DataControl.Camera_Define;
import DataControl.DSANotifier;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import loader.DSAPoint;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CameraDefineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CameraDefineFragment extends Fragment {
    private static final  String Tag = "CameraDefineFragment";
    private TextView soundView,speedlimitTextView,soundTextView;
    private TextView speedTextView;
    private Button soundButton,speedButton;
    private CheckBox checkcaminfo,checksafeinfo;
    private Button saveButton,cancelButton,deleteBtn;
    private SafePointFragment safePointFragment;
    /**
     * True means a new point is being added; false means an existing one is edited. It stays true
     * when the fragment is created without arguments.
     */
    private boolean isAddCam = true;
    /**
     * Tracks which category the camera checkbox selects. Only camerainfoListener updates it, and
     * the sound button reads it to decide which picker mode to open.
     */
    private boolean iscaminfocheck = true;
    /**
     * The editable copy of the existing point in edit mode. saveCamera compares it with
     * CamDSANotifier to decide whether anything changed.
     */
    private DSAPoint m_dsaPoint;

    //内部定义的默认摄像头信息
    private short CamVoiceType = 1;
    //内部定义的默认安全信息
    private short SafeVoiceType = 0x51;
    //内部定义的默认摄像头速度信息
    private short m_SpeedLimit = 0;

    /**
     * Set only in edit mode. Every listener branch that reads it first checks that isAddCam is
     * false, because it is null while adding.
     */
    private DSANotifier CamDSANotifier;
    /**
     * The record built up while adding. It is created with defaults in onActivityCreated and
     * handed to AddCamer on save.
     */
    private Camera_Define camera_Define;
    private Bundle mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The host activity, set in onAttach and cleared in onDetach. onButtonPressed skips the
     * callback while it is null.
     */
    private OnCameraDefineInteraction mListener;
    /**
     * param1 becomes isAddCam and param2 is stored as mParam2. Both are read back in onCreate from
     * the arguments bundle.
     */
    public static CameraDefineFragment newInstance(Boolean param1, Bundle param2) {
        CameraDefineFragment fragment = new CameraDefineFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1,param1);
        args.putBundle(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CameraDefineFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isAddCam = getArguments().getBoolean(ARG_PARAM1);
            mParam2 = getArguments().getBundle(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.i(Tag,"onCreateView");
        // Views must be looked up before listeners are attached, because both setup methods
        // dereference the fields filled by findViewByID.
        View view = inflater.inflate(R.layout.fragment_camera_define, container, false);
        findViewByID(view);
        setOnClickListener();
        setOnCheckedChangeListener();
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(Tag,"onActivityCreated");
        cancelButton.setVisibility(View.VISIBLE);
        // Both records are created here, after the view exists. The category-refresh methods
        // called below touch views as well as these fields.
        camera_Define = new Camera_Define();
        m_dsaPoint = new DSAPoint();
        if(!isAddCam)
        {
            deleteBtn.setVisibility(View.VISIBLE);
            //获取数据
            CamDSANotifier = ((EntryApp)getActivity().getApplication()).mLatestDsaNotifier;
            // The notifier's lLatitude/lLongitude go into the point's another_* fields, and the
            // notifier's another_* values become the point's lLatitude/lLongitude.
            m_dsaPoint.copyData(CamDSANotifier);
            m_dsaPoint.another_lat = CamDSANotifier.lLatitude;
            m_dsaPoint.another_lng = CamDSANotifier.lLongitude;
            m_dsaPoint.lLatitude = CamDSANotifier.another_lat;
            m_dsaPoint.lLongitude = CamDSANotifier.another_lng;
            m_dsaPoint.setRecordIndex(CamDSANotifier.getRecordIndex(), (short) 1);
            // bMode selects the category: 0 shows the safety view using the stored voice, and 1
            // shows the camera view with its voice and speed limit.
            if(CamDSANotifier.bMode == 0)
            {
                RefreshSafeSoundType( CamDSANotifier.getVoice());
            }else if(CamDSANotifier.bMode == 1)
            {
                CamView(CamDSANotifier.getVoice(), (short) CamDSANotifier.getSpeedLimit());
            }
        }else
        {
            deleteBtn.setVisibility(View.INVISIBLE);
            camera_Define.wAngle = (short) EntryApp.MainAngle;
            // Coordinates are stored as fixed-point longs at 1e-5 degrees, truncated by the cast.
            // For example, 31.123456 becomes 3112345.
            camera_Define.lLatitude = (long) (EntryApp.MainLat * 100000.0);
            camera_Define.lLongitude = (long) (EntryApp.MainLon * 100000.0);
            // New points start as the default camera type with no speed limit.
            camera_Define.wVoiceType = CamVoiceType;
        }
    }

    public  void findViewByID(View view)
    {
        //显示的报警信息
        soundView = (TextView) view.findViewById(R.id.soundtype);
        //显示的速度信息
        speedlimitTextView = (TextView) view.findViewById(R.id.speedlimit);
        soundTextView = (TextView) view.findViewById(R.id.soundview);
        speedTextView = (TextView) view.findViewById(R.id.speedview);

        //选择摄像头或安全信息类型
        soundButton = (Button) view.findViewById(R.id.soundchange);
        //选择摄像头速度信息
        speedButton = (Button) view.findViewById(R.id.speedchange);
        //摄像头信息选择按键
        checkcaminfo = (CheckBox) view.findViewById(R.id.checkcaminfo);
        //安全信息选择按键
        checksafeinfo = (CheckBox) view.findViewById(R.id.checksafeinfo);

        saveButton = (Button) view.findViewById(R.id.savebtn);
        cancelButton = (Button) view.findViewById(R.id.cancelbtn);
        deleteBtn  = (Button)view.findViewById(R.id.delbtn);
    }

    private void setOnCheckedChangeListener()
    {
        // Each checkbox redraws the view for its own category. Because setChecked only notifies
        // listeners when the state actually changes, the cross-calls from RefreshSafeSoundType and
        // CamView settle after one pass.
        checkcaminfo.setOnCheckedChangeListener(new camerainfoListener());
        checksafeinfo.setOnCheckedChangeListener(new safeinfoListener());
    }
    private void setOnClickListener()
    {
        deleteBtn.setOnClickListener(new ButtonClickListener());
        saveButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        soundButton.setOnClickListener(new ButtonClickListener());
        speedButton.setOnClickListener(new ButtonClickListener());
    }
    /**
     * Checked switches to the camera view and unchecked to the safety view. When editing, the
     * stored voice and limit are reused only if the point's mode already matches; otherwise
     * defaults are shown (type 1 with no limit, or 0x51).
     */
    private class camerainfoListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            iscaminfocheck = isChecked;
            if(isChecked)
            {
                if(isAddCam)
                {
                    CamView((short) 1,(short) 0);
                }else
                {
                    if(CamDSANotifier.bMode == 0)
                    {
                        CamView((short) 1,(short) 0);
                    }else
                    {
                        CamView(CamDSANotifier.getVoice(), (short) CamDSANotifier.getSpeedLimit());
                    }
                }
            }else
            {
                if(isAddCam)
                {
                    RefreshSafeSoundType((short)0x51);
                }else
                {
                    if (CamDSANotifier.bMode == 0)
                    {
                        RefreshSafeSoundType(CamDSANotifier.getVoice());
                    } else
                    {
                        RefreshSafeSoundType((short)0x51);
                    }
                }
            }
        }
    }

    /**
     * Mirror of camerainfoListener: checked shows the safety view and unchecked the camera view,
     * using the same rule for reusing stored values when editing.
     */
    private class safeinfoListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                if(isAddCam)
                {
                    RefreshSafeSoundType((short)0x51);
                }else
                {
                    if (CamDSANotifier.bMode == 0)
                    {
                        RefreshSafeSoundType(CamDSANotifier.getVoice());
                    } else
                    {
                        RefreshSafeSoundType((short)0x51);
                    }
                }
            }else
            {
                if(isAddCam)
                {
                    CamView((short) 1,(short) 0);
                }else
                {
                    if(CamDSANotifier.bMode == 0)
                    {
                        CamView((short) 1,(short) 0);
                    }else
                    {
                        CamView(CamDSANotifier.getVoice(),(short) CamDSANotifier.getSpeedLimit());
                    }
                }
            }


        }
    }

    private class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Mode 1 picks a camera type, mode 2 a safety type and mode 3 a speed limit. The same
            // numbers come back as the mode argument of onSafePointResult.
            switch (v.getId())
            {
                case R.id.soundchange:
                    if(iscaminfocheck)
                    {
                        createSafePointFragment(1,isAddCam);
                    }else
                    {
                        createSafePointFragment(2,isAddCam);
                    }
                    // Opening a picker reports 2 to the host. Save, delete and cancel report 1.
                    onButtonPressed(2);
                    break;
                case R.id.speedchange:
                    Log.i(Tag,"OnClick Button " + "speedchange" + R.id.speedchange);
                    createSafePointFragment(3, isAddCam);
                    onButtonPressed(2);
                    break;
                case R.id.delbtn:
                    Log.i(Tag,"OnClick Button " + "delbtn" + R.id.delbtn);
                    // Delete and save act first and then notify the host. This fragment does not
                    // pop itself here.
                    delCamera();
                    onButtonPressed(1);
                    break;
                case R.id.savebtn:
                    Log.i(Tag,"OnClick Button " + "savebtn" + R.id.savebtn);
                    saveCamera();
                    onButtonPressed(1);
                    break;
                case R.id.cancelbtn:
                    Log.i(Tag,"OnClick Button " + "cancelbtn" + R.id.cancelbtn);
                    onButtonPressed(1);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Hides this fragment rather than replacing it, so its state and views survive. addToBackStack
     * lets back navigation restore it after the picker closes.
     */
    private void createSafePointFragment(int showmode,boolean isAddCam)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        safePointFragment = SafePointFragment.newInstance(showmode, isAddCam);
        fragmentTransaction.hide(this);
        fragmentTransaction.add(R.id.content_fragment, safePointFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
    /**
     * Receives the picker's choice. Mode 1 and mode 2 read the short under "Value", and mode 3
     * reads "CamLimitType", a speed index from 0 to 10.
     */
    public void onSafePointResult(int mode,Bundle bundle)
    {
        switch (mode)
        {
            case 1:
                short m_CamVoiceType = bundle.getShort("Value");
                // RefreshCamSoundType also resets CamVoiceType to the base of the chosen type's
                // range. The stored voice is base plus speed index; for example, a choice of 0x0F
                // with index 4 gives 0x0C + 4 = 0x10.
                RefreshCamSoundType(m_CamVoiceType);
                if(isAddCam)
                {
                    camera_Define.bMode = 1;
                    camera_Define.wVoiceType = (short)(CamVoiceType + m_SpeedLimit);
                }else
                {
                    m_dsaPoint.setVoice((short) (CamVoiceType + m_SpeedLimit));
                    m_dsaPoint.bMode = 1;
                }
                break;
            case 2:
                // The chosen safety type is kept so later saves in add mode use it, and the speed
                // limit is cleared because safety entries carry none.
                SafeVoiceType = bundle.getShort("Value");
                RefreshSafeSoundType(SafeVoiceType);
                if(isAddCam)
                {
                    camera_Define.bMode = 0;
                    camera_Define.wVoiceType = SafeVoiceType;
                    camera_Define.wSpeedLimit = 0;
                }else
                {
                    m_dsaPoint.setVoice(SafeVoiceType);
                    m_dsaPoint.bMode = 0;
                }
                break;
            case 3:
                short SpeedLimit = bundle.getShort("CamLimitType");
                RefreshCamLimit(SpeedLimit);
                if(isAddCam)
                {
                    camera_Define.bMode = 1;
                    // Converts the speed index to km/h. For example, index 4 gives (4+2)*10 = 60,
                    // matching the 60km label, and CamView's max(0, limit/10 - 2) reverses it.
                    camera_Define.wSpeedLimit = (short)((SpeedLimit + 2)* 10);
                    camera_Define.wVoiceType = (short) (CamVoiceType + SpeedLimit );
                }else
                {
                    // In edit mode only the voice is updated; the point's mode is left as it was.
                    m_dsaPoint.setVoice((short) (CamVoiceType + SpeedLimit ));
                }
                break;
            default:
                break;
        }
    }

    private void RefreshCamSoundType(short CamSoundType)
    {
        String soundtext = getCamIdString(CamSoundType);
        soundTextView.setText(soundtext);
    }
    /**
     * Stores the index in m_SpeedLimit so later type choices can add it to the voice. Indexes 1 to
     * 10 map to 30 to 120 km in steps of 10, and 0 or any other value shows the unlimited/unknown
     * label.
     */
    private void RefreshCamLimit(short LimitSpeed)
    {
        m_SpeedLimit = LimitSpeed;
        switch (LimitSpeed)
        {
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
            case 0xA:
                speedTextView.setText("120km");
                break;
            default:
                speedTextView.setText("不限/未知");
                break;
        }

    }

    private void finishView()
    {

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }
    /**
     * Switches the UI to the safety category: it hides the speed row and button, shows the safety
     * type name, and flips the checkboxes to safety.
     */
    private void RefreshSafeSoundType( short SafeSoundType)
    {
        speedlimitTextView.setVisibility(View.INVISIBLE);
        speedTextView.setVisibility(View.INVISIBLE);
        speedButton.setVisibility(View.INVISIBLE);
        String soundtext = getIdString(SafeSoundType);
        soundTextView.setText(soundtext);
        checkcaminfo.setChecked(false);
        checksafeinfo.setChecked(true);
    }

    /**
     * Switches the UI to the camera category. cspeedtype is a km/h limit, not an index.
     */
    private void CamView(short csoundtype,short cspeedtype)
    {
        speedlimitTextView.setVisibility(View.VISIBLE);
        speedTextView.setVisibility(View.VISIBLE);
        speedButton.setVisibility(View.VISIBLE);
        RefreshCamSoundType(csoundtype);
        // Inverse of the save formula: a limit of 60 becomes index 4, and a limit of 0 becomes 0,
        // which RefreshCamLimit shows as unlimited/unknown.
        RefreshCamLimit((short) Math.max(0, cspeedtype/10 -2));
        checkcaminfo.setChecked(true);
        checksafeinfo.setChecked(false);
    }

    public void delCamera()
    {
        ((EntryApp) getActivity().getApplication()).DelCam(m_dsaPoint);
    }
    public void saveCamera()
    {
        if (isAddCam)
        {
            ((EntryApp) getActivity().getApplication()).AddCamer(camera_Define);
        } else
        {
            // Edits are sent only when the point differs from the notifier it was copied from, so
            // saving without changes does nothing.
            if (!m_dsaPoint.isSamePoint(CamDSANotifier))
            {
                ((EntryApp) getActivity().getApplication()).ModifyCam(m_dsaPoint);
            }
        }
    }
    /*
     * 函数获取Camera名称
     * 输入Camera的类型
     * 输出Camera的名称
     */
    private String getCamIdString(short wVoiceType)
    {
        String CamIdEString = null;
        // Each camera type owns a block of 11 voice codes, and the block base is written to
        // CamVoiceType. Values at 0 or at 0x38 and above return null and leave CamVoiceType
        // unchanged.
        if (wVoiceType > 0x00 && wVoiceType < 0x0c)
        {
            CamIdEString = "闯红灯照相";
            CamVoiceType = 0x01;
        } else if (wVoiceType >= 0x0c && wVoiceType < 0x17)
        {
            CamIdEString = "固定测速";
            CamVoiceType = 0x0C;
        } else if (wVoiceType >= 0x17 && wVoiceType < 0x22)
        {
            CamIdEString = "流动测速区";
            CamVoiceType = 0x17;
        } else if (wVoiceType >= 0x22 && wVoiceType < 0x2d)
        {
            CamIdEString = "高架桥测速";
            CamVoiceType = 0x22;
        } else if (wVoiceType >= 0x2d && wVoiceType < 0x38)
        {
            CamIdEString = "区间测速";
            CamVoiceType = 0x2d;
        }

        return CamIdEString;
    }
    private String getIdString(short wCameraType)
    {
        String sCameraNameString = null;
        // Maps a safety voice code to its label. Codes not listed here, including gaps such as
        // 0x66 to 0x68, return null.
        switch (wCameraType)
        {
            case 0x51:
                sCameraNameString = "电子监控";
                break;
            case 0x52:
                sCameraNameString = "禁止临时停车";
                break;
            case 0x53:
                sCameraNameString = "压线拍照";
                break;
            case 0x54:
                sCameraNameString = "单行道";
                break;
            case 0x55:
                sCameraNameString = "禁止左转弯";
                break;
            case 0x56:
                sCameraNameString = "禁止右转弯";
                break;
            case 0x57:
                sCameraNameString = "禁止调头";
                break;
            case 0x58:
                sCameraNameString = "禁行路段";
                break;
            case 0x59:
                sCameraNameString = "铁路道口";
                break;
            case 0x5a:
                sCameraNameString = "公交车道照相";
                break;
            case 0x5b:
                sCameraNameString = "多雾路段";
                break;
            case 0x5c:
                sCameraNameString = "落石路段";
                break;
            case 0x5d:
                sCameraNameString = "易肇事路段";
                break;
            case 0x5e:
                sCameraNameString = "急下坡路段";
                break;
            case 0x5f:
                sCameraNameString = "交流道";
                break;
            case 0x60:
                sCameraNameString = "系统交流道";
                break;
            case 0x61:
                sCameraNameString = "机场路段";
                break;
            case 0x62:
                sCameraNameString = "学校路段";
                break;
            case 0x63:
                sCameraNameString = "商场路段";
                break;
            case 0x64:
                sCameraNameString = "违规稽查路段";
                break;
            case 0x65:
                sCameraNameString = "违规酒测路段";
                break;
            case 0x69:
                sCameraNameString = "交警局";
                break;
            case 0x6a:
                sCameraNameString = "火车站";
                break;
            case 0x6b:
                sCameraNameString = "加油站";
                break;
            case 0x6c:
                sCameraNameString = "收费站";
                break;
            case 0x6d:
                sCameraNameString = "休息站";
                break;
            case 0x6e:
                sCameraNameString = "隧道";
                break;
            case 0x6f:
                sCameraNameString = "地下道";
                break;
            case 0x70:
                sCameraNameString = "省交界处";
                break;
            case 0x71:
                sCameraNameString = "市交界处";
                break;
            case 0x72:
                sCameraNameString = "县交界处";
                break;
            case 0x73:
                sCameraNameString = "高速出口";
                break;
            case 0x79:
                sCameraNameString = "急转弯路段";
                break;
            case 0x7a:
                sCameraNameString = "加气站";
                break;
            case 0x7b:
                sCameraNameString = "汽车美容店";
                break;
            case 0x7c:
                sCameraNameString = "汽车修理厂";
                break;
            case 0x7d:
                sCameraNameString = "汽车站";
                break;
            case 0x7e:
                sCameraNameString = "风景区";
                break;
            case 0x7f:
                sCameraNameString = "山区路段";
                break;
            case 0x80:
                sCameraNameString = "冰雪路段";
                break;
            case 0x81:
                sCameraNameString = "检查站";
                break;
            case 0x82:
                sCameraNameString = "桥下红灯照相";
                break;
            case 0x84:
                sCameraNameString = "辅道闯红灯";
                break;
            case 0x85:
                sCameraNameString = "星途升级服务站";
                break;
            case 0x86:
                sCameraNameString = "星途区域服务中心";
                break;
            case 0x87:
                sCameraNameString = "外地车限行区域";
                break;
            case 0x88:
                sCameraNameString = "本市单双号限行区域";
                break;
            default:
                break;
        }
        return sCameraNameString;
    }

    public void onButtonPressed(int isFocus) {
        if (mListener != null) {
            mListener.OnCameraDefineInteraction(isFocus);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement OnCameraDefineInteraction; otherwise attaching
            // fails.
            mListener = (OnCameraDefineInteraction) activity;
        } catch (ClassCastException e) {
            // The message names OnFragmentInteractionListener, while the cast is to
            // OnCameraDefineInteraction.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onStop(){
        Log.i(Tag,"onStop");
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(Tag,"onDestroyView");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(Tag,"onDestroy");
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCameraDefineInteraction {
        public void OnCameraDefineInteraction(int isFocus);
    }


}
