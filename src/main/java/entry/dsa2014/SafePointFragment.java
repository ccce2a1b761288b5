/*
 * Shows a grid of twelve buttons whose labels, visibility and reported code depend on an integer
 * mode given at creation, and returns the user's pick to the host activity. newInstance puts the
 * mode and a boolean flag into the arguments, and onCreate reads them back. onCreateView binds the
 * buttons, relabels them for the mode and attaches a click listener. A click fills a Bundle with
 * one short value, hands mode, Bundle and flag to the host through OnSafePointResult, and pops the
 * back stack. The host activity must implement OnSafePointResult, or onAttach throws.
 */
package entry.dsa2014;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * {@link SafePointFragment.OnSafePointResult} interface to handle interaction
 * events. Use the {@link SafePointFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class SafePointFragment extends Fragment
{
	/**
	 * Argument keys: ARG_PARAM1 carries the mode int and ARG_PARAM2 the boolean flag, both written
	 * in newInstance and read in onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Stays true only when the fragment has no arguments Bundle; otherwise onCreate overwrites it.
	 * It is passed back unchanged with every result.
	 */
	private boolean isAddCam = true;

	/**
	 * Passed to setTextSize(float), which reads it as scaled pixels (sp).
	 */
	private static final int textsize = 18;//按钮文字大小
	
	private static final String Tag = "SafePointFragment";
	/**
	 * Only 1, 2 and 3 change the labels and the codes sent. Any other value, such as 0 with no
	 * arguments or -1 when the key is missing, keeps the layout's own labels, and a click then
	 * sends an empty Bundle.
	 */
	private int mode;// 1、电子狗报警类型，2、地图标志，3、限速

	private String mParam1;
	private String mParam2;
	/**
	 * Bound in findViewByID. The field names match the mode 2 labels, but modes 1 and 3 reuse the
	 * same buttons with other texts.
	 */
	private Button ElecMonitor;// 电子监控
	private Button NoParking;// 禁停
	private Button LingPhoto;// 压线拍照
	private Button OneWayRoad;// 单行道
	private Button BusRoad;// 公交专用道
	private Button TollStation;// 收费站
	private Button RestStation;// 休息站
	private Button PetrolStation;// 加油站
	private Button Tunnel;// 隧道
	private Button SchoolRoad;// 学校路段
	private Button TroubleRoad;// 易肇事路段
	private Button RailwayCrossing;// 铁路道口
	/**
	 * Use this factory method to create a new instance of this fragment using the provided
	 * parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment SafePointFragment.
	 */
	public static SafePointFragment newInstance(int param1, boolean param2)
	{
		// Values go into the arguments Bundle rather than fields, because the framework restores
		// arguments when it re-creates the fragment.
		SafePointFragment fragment = new SafePointFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, param1);
		args.putBoolean(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework re-creates fragments through this no-argument constructor, so it must stay
	 * public and empty.
	 */
	public SafePointFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// Falls back to -1 when the key is absent, which matches none of the modes.
			mode = getArguments().getInt(ARG_PARAM1, -1);
			isAddCam = getArguments().getBoolean(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_safe_point, container, false);
		// Must run before the mode methods and setOnClickListener, since both dereference the
		// button fields set here.
		findViewByID(view);
		if (mode == 1)
		{
			CamSoundType();
		}
		else if (mode == 2)
		{
			SafePointType();
		}else if (mode == 3) {
			SpeedLimit();
		}
		setOnClickListener();
		return view;
	}
	
	/**
	 * The result is dropped without error when no host is attached (mListener is null).
	 */
	public void onButtonPressed(int mode,Bundle bundle,boolean isAddCam)
	{
		if (mListener != null)
		{
			mListener.onSafePointResult(mode,bundle,isAddCam);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The cast host is kept until onDetach and is the only receiver of results.
			mListener = (OnSafePointResult) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so that a late click cannot reach an activity the fragment has left.
		mListener = null;
	}
	@Override
	public void onStop()
	{
		super.onStop();
		Log.i(Tag, "onStop");
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.i(Tag, "onDestroyView");
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i(Tag, "onDestroy");
	}
	/**
	 * Pops the top back-stack entry, which removes this fragment if it was added with
	 * addToBackStack. The pop is carried out asynchronously.
	 */
	private void finishView()
	{
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction();
		fm.popBackStack();
	}
	/**
	 * This interface must be implemented by activities that contain this fragment to allow an
	 * interaction in this fragment to be communicated to the activity and potentially other
	 * fragments contained in that activity.
	 * <p>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"> Communicating
	 * with Other Fragments</a> for more information.
	 */
	public interface OnSafePointResult
	{
		/**
		 * The bundle holds "Value" for modes 1 and 2, "CamLimitType" for mode 3, or nothing when
		 * the button has no code for the mode.
		 */
		void onSafePointResult(int mode,Bundle bundle,boolean isAddCam);
	}

	/**
	 * A single listener type serves all twelve buttons and tells them apart by view id. It reads
	 * the fragment's mode and isAddCam fields.
	 */
	private class ButtonClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Bundle bundle;
			Intent intent = new Intent();
			bundle = new Bundle();
			// For mode 3 the CamLimitType is the button's position in SpeedLimit's label order.
			// For example, LingPhoto shows "40km" there and sends 2.
			switch (v.getId())
			{
			case R.id.ElecMonitor:
				if (mode == 1)
				{
					bundle.putShort("Value", (short) 0x01);// 电子眼数据
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x51);// 标志类数据
				}else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 0);// 限速
				}
				break;
			case R.id.NoParking:
				if (mode == 1)
				{
					bundle.putShort("Value", (short) 0x0C);// 电子眼数据
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x52);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 1);// 限速
				}
				break;
			case R.id.LingPhoto:
				if (mode == 1)
				{
					bundle.putShort("Value", (short) 0x17);// 电子眼数据
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x53);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 2);// 限速
				}
				break;
			case R.id.OneWayRoad:
				if (mode == 1)
				{
					bundle.putShort("Value", (short) 0x22);// 电子眼数据
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x54);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 3);// 限速
				}
				break;
			case R.id.BusRoad:
				// In mode 1 CamSoundType hides this button, so it writes no code here; the same
				// holds for the other buttons after OneWayRoad.
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x5A);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 4);// 限速
				}
				break;
			case R.id.TollStation:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x6C);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 5);// 限速
				}
				break;
			case R.id.RestStation:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x6D);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 6);// 限速
				}
				break;
			case R.id.PetrolStation:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x6B);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 7);// 限速
				}
				break;
			case R.id.Tunnel:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x6E);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 8);// 限速
				}
				break;
			case R.id.SchoolRoad:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x62);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 9);// 限速
				}
				
				break;
			case R.id.TroubleRoad:
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x5D);// 标志类数据
				}
				else if (mode == 3) {
					bundle.putShort("CamLimitType", (short) 10);// 限速
				}
				break;
			case R.id.RailwayCrossing:
				// SpeedLimit hides this button in mode 3, so that branch writes nothing.
				if (mode == 1)
				{
					
				}
				else if (mode == 2)
				{
					bundle.putShort("Value", (short) 0x59);// 标志类数据
				}
				else if (mode == 3) {
					
				}
				break;
			}
			// The callback runs before the back stack is popped, while mListener is still set. The
			// pop itself only happens later.
			onButtonPressed(mode, bundle,isAddCam);
			finishView();
		}
	}

	private OnSafePointResult mListener;
	/**
	 * Each button gets its own listener instance. They behave the same because the listener keeps
	 * no state of its own.
	 */
	private void setOnClickListener()
	{
		ElecMonitor.setOnClickListener(new ButtonClickListener());
		NoParking.setOnClickListener(new ButtonClickListener());
		LingPhoto.setOnClickListener(new ButtonClickListener());
		OneWayRoad.setOnClickListener(new ButtonClickListener());
		BusRoad.setOnClickListener(new ButtonClickListener());
		TollStation.setOnClickListener(new ButtonClickListener());
		RestStation.setOnClickListener(new ButtonClickListener());
		PetrolStation.setOnClickListener(new ButtonClickListener());
		Tunnel.setOnClickListener(new ButtonClickListener());
		SchoolRoad.setOnClickListener(new ButtonClickListener());
		TroubleRoad.setOnClickListener(new ButtonClickListener());
		RailwayCrossing.setOnClickListener(new ButtonClickListener());
	}


	/**
	 * 电子狗报警类型
	 */
	private void CamSoundType()
	{
		// Only the first four buttons are used in mode 1. INVISIBLE rather than GONE keeps their
		// space, so the visible buttons stay in their grid positions.
		ElecMonitor.setText("闯红灯照相");
		NoParking.setText("固定测速");
		LingPhoto.setText("流动测速区");
		OneWayRoad.setText("高架桥测速");
		ElecMonitor.setTextSize(textsize);
		NoParking.setTextSize(textsize);
		LingPhoto.setTextSize(textsize);
		OneWayRoad.setTextSize(textsize);
		ElecMonitor.setVisibility(View.VISIBLE);
		NoParking.setVisibility(View.VISIBLE);
		LingPhoto.setVisibility(View.VISIBLE);
		OneWayRoad.setVisibility(View.VISIBLE);
		BusRoad.setVisibility(View.INVISIBLE);
		TollStation.setVisibility(View.INVISIBLE);
		RestStation.setVisibility(View.INVISIBLE);
		PetrolStation.setVisibility(View.INVISIBLE);
		Tunnel.setVisibility(View.INVISIBLE);
		SchoolRoad.setVisibility(View.INVISIBLE);
		TroubleRoad.setVisibility(View.INVISIBLE);
		RailwayCrossing.setVisibility(View.INVISIBLE);
	}
	/**
	 * 地图标志信息
	 */
	private void SafePointType()
	{
		// All twelve buttons are shown, and each label matches its field name.
		ElecMonitor.setText("电子监控");
		NoParking.setText("禁止临时停车");
		LingPhoto.setText("压线拍照");
		OneWayRoad.setText("单行道");
		BusRoad.setText("公交专用道");
		TollStation.setText("收费站");
		RestStation.setText("休息站");
		PetrolStation.setText("加油站");
		Tunnel.setText("隧道");
		SchoolRoad.setText("学校路段");
		TroubleRoad.setText("易肇事路段");
		RailwayCrossing.setText("铁路道口");
		ElecMonitor.setTextSize(textsize);
		NoParking.setTextSize(textsize);
		LingPhoto.setTextSize(textsize);
		OneWayRoad.setTextSize(textsize);
		BusRoad.setTextSize(textsize);
		TollStation.setTextSize(textsize);
		RestStation.setTextSize(textsize);
		PetrolStation.setTextSize(textsize);
		Tunnel.setTextSize(textsize);
		SchoolRoad.setTextSize(textsize);
		TroubleRoad.setTextSize(textsize);
		RailwayCrossing.setTextSize(textsize);
		ElecMonitor.setVisibility(View.VISIBLE);
		NoParking.setVisibility(View.VISIBLE);
		LingPhoto.setVisibility(View.VISIBLE);
		OneWayRoad.setVisibility(View.VISIBLE);
		BusRoad.setVisibility(View.VISIBLE);
		TollStation.setVisibility(View.VISIBLE);
		RestStation.setVisibility(View.VISIBLE);
		PetrolStation.setVisibility(View.VISIBLE);
		Tunnel.setVisibility(View.VISIBLE);
		SchoolRoad.setVisibility(View.VISIBLE);
		TroubleRoad.setVisibility(View.VISIBLE);
		RailwayCrossing.setVisibility(View.VISIBLE);
	}
	private void SpeedLimit()
	{
		// Eleven labels in order from index 0 (the no-limit/unknown case) up to 120km, giving the
		// CamLimitType values 0 to 10 sent on click.
		ElecMonitor.setText("不限/未知");
		NoParking.setText("30km");
		LingPhoto.setText("40km");
		OneWayRoad.setText("50km");
		BusRoad.setText("60km");
		TollStation.setText("70km");
		RestStation.setText("80km");
		PetrolStation.setText("90km");
		Tunnel.setText("100km");
		SchoolRoad.setText("110km");
		TroubleRoad.setText("120km");

		ElecMonitor.setTextSize(textsize);
		NoParking.setTextSize(textsize);
		LingPhoto.setTextSize(textsize);
		OneWayRoad.setTextSize(textsize);
		BusRoad.setTextSize(textsize);
		TollStation.setTextSize(textsize);
		RestStation.setTextSize(textsize);
		PetrolStation.setTextSize(textsize);
		Tunnel.setTextSize(textsize);
		SchoolRoad.setTextSize(textsize);
		TroubleRoad.setTextSize(textsize);

		ElecMonitor.setVisibility(View.VISIBLE);
		NoParking.setVisibility(View.VISIBLE);
		LingPhoto.setVisibility(View.VISIBLE);
		OneWayRoad.setVisibility(View.VISIBLE);
		BusRoad.setVisibility(View.VISIBLE);
		TollStation.setVisibility(View.VISIBLE);
		RestStation.setVisibility(View.VISIBLE);
		PetrolStation.setVisibility(View.VISIBLE);
		Tunnel.setVisibility(View.VISIBLE);
		SchoolRoad.setVisibility(View.VISIBLE);
		TroubleRoad.setVisibility(View.VISIBLE);
		// There is no twelfth speed value, so the last button is hidden.
		RailwayCrossing.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Each id must exist in fragment_safe_point, or the field is null and the later setText or
	 * setOnClickListener call fails.
	 */
	private void findViewByID(View view)
	{
		ElecMonitor = (Button) view.findViewById(R.id.ElecMonitor);
		NoParking = (Button) view.findViewById(R.id.NoParking);
		LingPhoto = (Button) view.findViewById(R.id.LingPhoto);
		OneWayRoad = (Button) view.findViewById(R.id.OneWayRoad);
		BusRoad = (Button) view.findViewById(R.id.BusRoad);
		TollStation = (Button) view.findViewById(R.id.TollStation);
		RestStation = (Button) view.findViewById(R.id.RestStation);
		PetrolStation = (Button) view.findViewById(R.id.PetrolStation);
		Tunnel = (Button) view.findViewById(R.id.Tunnel);
		SchoolRoad = (Button) view.findViewById(R.id.SchoolRoad);
		TroubleRoad = (Button) view.findViewById(R.id.TroubleRoad);
		RailwayCrossing = (Button) view.findViewById(R.id.RailwayCrossing);
	}

}
