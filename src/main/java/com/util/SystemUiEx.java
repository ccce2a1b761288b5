/*
 * Drives a SystemUiHider for one activity and its content view. The constructor creates the hider
 * and calls setup. After that, any report that the UI became visible schedules a hide after
 * AUTO_HIDE_DELAY_MILLIS, and clicks on the content view toggle it. Scheduled hides share one
 * Handler and one Runnable, so each new schedule replaces the pending one.
 */
package com.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

/**
 * 隐藏系统UI
 */
public class SystemUiEx {
	private static final String Tag = "SystemUiUp";
	public static final boolean AUTO_HIDE = true;
	public static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final boolean TOGGLE_ON_CLICK = true;
	private static final int HIDER_FLAGS = 6;
	private SystemUiHider mSystemUiHider;
	
	/**
	 * Created while the object is constructed, so it binds to that thread's Looper; construction
	 * must happen on a thread that has one, such as the main thread.
	 */
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};
	
	public SystemUiEx(Activity activity, final View contentView){
		mSystemUiHider = SystemUiHider.getInstance(activity, contentView,
				HIDER_FLAGS);
		mSystemUiHider.setup();
		mSystemUiHider
				.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
					@Override
					public void onVisibilityChange(boolean visible) {
						if (visible && AUTO_HIDE) {
							// Schedule a hide().
							delayedHide(AUTO_HIDE_DELAY_MILLIS);
						}
					}
				});

		// Set up the user interaction to manually show or hide the system UI.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TOGGLE_ON_CLICK) {
					mSystemUiHider.toggle();
				} else {
					mSystemUiHider.show();
				}
			}
		});
	}
	public void toggle(){
		mSystemUiHider.toggle();
	}
	public void hide(){
		mSystemUiHider.hide();
	}
	@SuppressLint("NewApi")
	public void hide(View v){
		View decorView = v;
		// Sets the navigation-hiding flag straight on the given view, without going through
		// mSystemUiHider.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		decorView.setSystemUiVisibility(uiOptions);
	}
	/**
	 * Schedules a call to hide() in [delay] milliseconds, canceling any
	 * previously scheduled calls.
	 */
	public void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}
}
