/*
 * Builds and drives an 800x480 floating window that shows three speed digit images, an angle
 * image, a warning icon, a distance readout and a speed dial. Two broadcasts, MIN_MAIN_SHOW and
 * MIN_MAIN_HIDE, show or hide it. A "time" extra picks the day or night background, and each
 * change is announced to the radar UI through SpeakTTS. isShow records that the window was added,
 * and ishide records that it is currently hidden. isWarnShow and isInAreaCamera let
 * updatewarnImage and UpdateDistance share the warning icon. The update methods need
 * showMinMainWindow to have run first, because the view fields are bound only in setUpView.
 */
package entry.dsa2014;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import util.SpeakTTS;

public class MinMainWindow {

	private static final String LOG_TAG = "MinMainWindow";
	private WindowManager mWindowManager = null;
	private Context mContext = null;
	private View mView = null;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Becomes true once the window is added and stays true through hide; only OnDestroy clears it.
	 */
	private boolean isShow = false;
	private MinMainBroadcast minMainBroadcast;
	/**
	 * Static, so all instances share it; it is true between a SHOW and a HIDE broadcast.
	 */
	public static boolean isInMainWindow = false;

	private String showingtime = null;

	private ImageView warnImageView;
	private ImageView distanceImageView;
	private ImageView angleImageView;

	private ImageView speed0View;
	private ImageView speed1View;
	private ImageView speed2View;

	private TextView distanceTextView;
	private ImageView dsatitleimg;
	private SpeedDialview speedDialview;
	/**
	 * Lets UpdateDistance set the warning image only on the first visible update after the flag
	 * was cleared.
	 */
	private boolean isWarnShow = false;

	/**
	 * True only between hideWindow and the next resumeWindow that gets past its guard.
	 */
	private boolean ishide = false;

	private boolean isInAreaCamera = false;

	public MinMainWindow(Context context) {
		this.mContext = context;
		minMainBroadcast = new MinMainBroadcast();
		IntentFilter filtertast = new IntentFilter();
		filtertast.addAction("com.action.MIN_MAIN_SHOW");
		filtertast.addAction("com.action.MIN_MAIN_HIDE");
		context.registerReceiver(minMainBroadcast, filtertast);
	}

	public void showMinMainWindow(String time) {
		mWindowManager = (WindowManager) mContext.getSystemService("window");
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.format = PixelFormat.TRANSLUCENT;

		wmParams.width = 800;
		wmParams.height = 480;
		wmParams.gravity = Gravity.RIGHT;

		mView = setUpView(mContext);
		// time must be non-null, since equals is called on it. "daytime" or "night" picks the
		// background, and any other value keeps the layout's own.
		if (time.equals("daytime")) {

			mView.setBackgroundResource(R.drawable.bg_daytime);

		} else if (time.equals("night")) {

			mView.setBackgroundResource(R.drawable.bg_night);

		}
		mWindowManager.addView(mView, wmParams);

		isShow = true;

	}

	public void hideWindow() {
		if (mView != null) {
			// Clearing isWarnShow makes the next visible UpdateDistance set the warning image
			// again.
			isWarnShow = false;
			ishide = true;
			mView.setVisibility(View.GONE);
		}
	}

	public void resumeWindow(String time) {
		if (mView != null) {
			// Returns unless hideWindow ran since the last show or resume, so repeated SHOW
			// broadcasts neither re-layout nor change the background.
			if (!ishide)
				return;
			if (mView != null) {
				mView.setVisibility(View.VISIBLE);
				mWindowManager.updateViewLayout(mView, wmParams);
				if (time.equals("daytime")) {

					mView.setBackgroundResource(R.drawable.bg_daytime);

				} else if (time.equals("night")) {

					mView.setBackgroundResource(R.drawable.bg_night);

				}
			}
			ishide = false;
		}
	}

	public void OnDestroy() {
		mContext.unregisterReceiver(minMainBroadcast);
		if (mView != null)
			mWindowManager.removeView(mView);
		// mView is not cleared here, but isShow is reset.
		isInMainWindow = false;
		isShow = false;
	}

	public View setUpView(Context context) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.float_main_window, null);

		warnImageView = (ImageView) view.findViewById(R.id.Mwarn_image);
		angleImageView = (ImageView) view.findViewById(R.id.Mangle_image);
		speed0View = (ImageView) view.findViewById(R.id.Mspeed_0);
		speed1View = (ImageView) view.findViewById(R.id.Mspeed_1);
		speed2View = (ImageView) view.findViewById(R.id.Mspeed_2);
		distanceImageView = (ImageView) view.findViewById(R.id.Mdistance_img);
		distanceTextView = (TextView) view.findViewById(R.id.Mdistance_txt);
		speedDialview = (SpeedDialview) view.findViewById(R.id.Mspeeddial_view);
		// The angle starts at main_angle_0 until updateSpeedAngle supplies another.
		angleImageView.setImageResource(R.drawable.main_angle_0);

		dsatitleimg = (ImageView) view.findViewById(R.id.dsatitleimg);
		dsatitleimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "DSA VIEW CLICK", Toast.LENGTH_LONG).show();
			}
		});


		return view;

	}

	public boolean getIsMinShow() {
		return isShow;
	}

	/**
	 * ret needs at least four entries: drawable ids for the three speed digits at 0 to 2, and an
	 * angle id at 3 where 0 keeps the current angle image.
	 */
	public void updateSpeedAngle(int[] ret, int speed) {
		speed0View.setImageResource(ret[0]);
		speed1View.setImageResource(ret[1]);
		speed2View.setImageResource(ret[2]);
		if (ret[3] != 0)
			angleImageView.setImageResource(ret[3]);

		speedDialview.update(speed);
	}

	public void updatewarnImage(boolean isVisible, int spic,
								boolean isinareacam) {

		// This is stored so a later UpdateDistance with isVisible false keeps the warning shown
		// while in a camera area.
		isInAreaCamera = isinareacam;

		// Hiding clears isWarnShow. Showing sets spic but leaves isWarnShow as it was, so if it
		// was false, the next visible UpdateDistance replaces spic with its own id.
		if (!isVisible) {
			warnImageView.setVisibility(View.INVISIBLE);
			isWarnShow = false;
		} else {
			warnImageView.setVisibility(View.VISIBLE);
			warnImageView.setImageResource(spic);
		}

	}

	public void UpdateDistance(boolean isVisible, int distance, int id) {
		if (!isVisible) {
			distanceImageView.setVisibility(View.INVISIBLE);
			distanceTextView.setVisibility(View.INVISIBLE);
			// Example: after updatewarnImage(true, pic, true), UpdateDistance(false, ...) hides
			// the distance but keeps the warning icon; with isinareacam false, the icon is hidden
			// too.
			if (!isInAreaCamera) {
				warnImageView.setVisibility(View.INVISIBLE);

				isWarnShow = false;
			}
		} else {
			if (!isWarnShow) {
				warnImageView.setVisibility(View.VISIBLE);
				warnImageView.setImageResource(id);
				isWarnShow = true;
			}

			distanceImageView.setVisibility(View.VISIBLE);
			distanceTextView.setVisibility(View.VISIBLE);
			// For example, a distance of 350 is shown as "350m".
			distanceTextView.setText(distance + "m");
		}

	}

	public class MinMainBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(LOG_TAG, action + " " + intent.getStringExtra("time"));
			if (action.equals("com.action.MIN_MAIN_SHOW")) {
				// The extra is only used by showMinMainWindow or by a resume from hidden; either
				// needs it non-null.
				String time = intent.getStringExtra("time");
				isInMainWindow = true;
				if (!isShow) {
					showMinMainWindow(time);
				} else {
					resumeWindow(time);
				}
				// After showing, "radar.ui.point.update" is passed to SpeakTTS.sendBroadcast; the
				// hide branch passes "radar.ui.point.resume" instead.
				SpeakTTS.sendBroadcast(context, "radar.ui.point.update");

			} else if (action.equals("com.action.MIN_MAIN_HIDE")) {

				hideWindow();
				isInMainWindow = false;
				SpeakTTS.sendBroadcast(context, "radar.ui.point.resume");
			}
		}

	}
}
