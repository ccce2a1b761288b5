/*
 * Shows a floating overlay inflated from a layout, toggled by two broadcast actions. The
 * constructor registers an inner receiver on the given context. A show action adds the overlay
 * window the first time and only makes it visible again after that. A hide action sets it GONE but
 * leaves it attached. The overlay is the inflated layout, not this View itself. mView doubles as
 * the marker that the window exists. OnDestroy unregisters the receiver and removes the window.
 */
package entry.dsa2014;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import util.D_Log;

public class FloatMainView extends View {
	public static final String SHOW_FLOAT_MAIN_VIEW = "android.action.show.float.main";
	public static final String HIDE_FLOAT_MAIN_VIEW = "android.action.hide.float.main";

	private WindowManager mWindowManager = null;
	private Context mContext = null;
	private View mView = null;
	/**
	 * Mirrors the overlay's visibility: set false on show and resume, true on hide.
	 */
	public boolean isHide = false;

	private WindowManager.LayoutParams wmParams;

	private FloatMainReceiver receiver;

	public FloatMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		receiver = new FloatMainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHOW_FLOAT_MAIN_VIEW);
		filter.addAction(HIDE_FLOAT_MAIN_VIEW);
		// Each constructed instance registers its own receiver, and it stays registered until
		// OnDestroy unregisters it.
		context.registerReceiver(receiver, filter);
	}

	public class FloatMainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			D_Log.i(action);
			if (action.equals(SHOW_FLOAT_MAIN_VIEW)) {
				// A non-null mView means the window was already added, so a repeated show only
				// toggles visibility instead of adding a second window.
				if (mView != null)
					resumeWindow();
				else
					showFloatMainView();

			} else if (action.equals(HIDE_FLOAT_MAIN_VIEW)) {
				hideWindow();
			}

		}

	}

	public void showFloatMainView() {
		mWindowManager = (WindowManager) mContext.getSystemService("window");

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_FOCUSABLE leaves key input with the windows behind the overlay.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.format = PixelFormat.TRANSLUCENT;
		// Fixed 440 px wide and full screen height, pinned to the left edge.
		wmParams.width = 440;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.gravity = Gravity.LEFT;

		mView = setUpView(mContext);
		mWindowManager.addView(mView, wmParams);
		isHide = false;
	}

	public void hideWindow() {
		// Does nothing before the first show, since there is no window yet.
		if (mView != null) {
			mView.setVisibility(View.GONE);
			isHide = true;
		}
	}

	public void resumeWindow() {
		if (mView != null) {
			mView.setVisibility(View.VISIBLE);
			isHide = false;
			// Reapplies the params stored by showFloatMainView.
			mWindowManager.updateViewLayout(mView, wmParams);
		}
	}

	public View setUpView(Context context) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.float_dsa_main_view, null);

		return view;

	}

	public void OnDestroy() {
		mContext.unregisterReceiver(receiver);
		if (mView != null)
			mWindowManager.removeView(mView);

	}
}
