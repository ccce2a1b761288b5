/*
 * Lets the user pick a serial device and a baud rate on two wheel pickers, then stores the choice
 * and reopens the radar's serial port with it. onCreateView drops the title, binds the views,
 * fills the wheels from SerialPortFinder and the baudrates_value array, and wires the listeners,
 * in that order. On OK the selection goes into the static DSAConfig fields and StringToJson is
 * called. RadarInstance's port is then closed, left for 500 ms and opened again, the host is told
 * through OnPortOK, and the dialog closes. The host activity must implement OnPortOK, or onAttach
 * throws.
 */
package entry.dsa2014;

import ConfigData.DSAConfig;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import synoMex.RadarInstance;

import java.io.IOException;

import org.winplus.serial.utils.SerialPortFinder;

import util.D_Log;

import wheel.widget.OnWheelChangedListener;
import wheel.widget.WheelView;
import wheel.widget.adapters.ArrayWheelAdapter;

public class SerialPortFragment extends DialogFragment implements OnWheelChangedListener,
		View.OnClickListener
{
	/**
	 * Wheel positions index straight into these arrays, so each array must stay aligned with the
	 * adapter built from it.
	 */
	private String portNameList[] = null;// 串口列表
	private String baudRatesList[] = null;// 波特率列表

	private WheelView portNameWheel;
	private WheelView baudRateWheel;
	private Button okBtn;

	public static SerialPortFragment newInstance()
	{
		SerialPortFragment dialogFragment = new SerialPortFragment();
		return dialogFragment;
	}

	private OnPortOK mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout to use as dialog or embedded fragment
		View view = inflater.inflate(R.layout.fragment_serial_port, null);
		// Takes effect because DialogFragment sets the dialog's content only after onCreateView
		// returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		// Views are bound first, because setUpDatas and setUpListener dereference the wheel and
		// button fields.
		setUpView(view);
		setUpDatas();
		setUpListener();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnPortOK) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		WindowManager.LayoutParams lParams = getDialog().getWindow().getAttributes();
		// The width is in pixels. It is set in onStart, when the dialog's window already exists.
		lParams.width = 300;
		getDialog().getWindow().setAttributes(lParams);
	}

	private void setUpDatas()
	{
		// 获取串口列表，并设置显示
		SerialPortFinder serialPortFinder = new SerialPortFinder();
		portNameList = serialPortFinder.getAllDeviceNames();
		// With no ports found the wheel gets no adapter, and OK leaves the settings alone.
		if (portNameList != null)
		{
			portNameWheel.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
					portNameList));
		}

		// 获取波特率列表，并设置显示
		baudRatesList = getResources().getStringArray(R.array.baudrates_value);
		if (baudRatesList != null)
		{
			baudRateWheel.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
					baudRatesList));
		}
		portNameWheel.setVisibleItems(7);
		baudRateWheel.setVisibleItems(7);
		baudRateWheel.setCurrentItem(12);// 默认选中的波特率

	}

	private void setUpView(View view)
	{
		okBtn = (Button) view.findViewById(R.id.serial_ok_btn);
		portNameWheel = (WheelView) view.findViewById(R.id.serial_port_name);
		baudRateWheel = (WheelView) view.findViewById(R.id.baudrate_num);
	}

	private void setUpListener()
	{
		okBtn.setOnClickListener(this);
		portNameWheel.addChangingListener(this);
		baudRateWheel.addChangingListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.serial_ok_btn:
			// With no serial port found there is nothing to choose: the settings stay as they are.
			if (portNameList == null || portNameList.length == 0)
			{
				dismiss();
				break;
			}
			D_Log.i(portNameList[portNameWheel.getCurrentItem()] + ", "
					+ baudRatesList[baudRateWheel.getCurrentItem()]);
			// Every baudrates_value entry must be a plain decimal integer; otherwise parseInt
			// throws NumberFormatException.
			DSAConfig.mRadarBaudRate = Integer.parseInt(baudRatesList[baudRateWheel
					.getCurrentItem()]);
			DSAConfig.zRadarPort = portNameList[portNameWheel.getCurrentItem()];
			// Called only after both fields are set, so that the stored configuration holds the
			// new pair.
			DSAConfig.StringToJson();
			try
			{
				// The port is closed and reopened so that the new port name and baud rate apply.
				// The 500 ms pause runs on the thread handling the click.
				RadarInstance.getInstance().closeSerialPort();
				SystemClock.sleep(500);
				RadarInstance.getInstance().openSerialPort();
			}
			catch (IOException e)
			{
				// A failed close or open is only printed. The host is still notified and the
				// dialog still closes.
				e.printStackTrace();
			}
			if (mListener != null)
			{
				mListener.onPortOK();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// The selection is read only when OK is pressed, so wheel movement needs no handling here.
		if (wheel == portNameWheel)
		{

		}
		else if (wheel == baudRateWheel)
		{

		}

	}

	/** The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks. */
	public interface OnPortOK
	{
		/**
		 * Called after the new settings are stored and the port reopen has been attempted.
		 */
		public void onPortOK();
	}

}
