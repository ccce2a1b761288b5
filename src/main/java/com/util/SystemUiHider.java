/*
 * Switches the activity into and out of full screen through the anchor view's system UI flags, and
 * tells a listener after each switch. Call getInstance, then setup() once before the first hide(),
 * since setup adds the window layout flag. toggle() picks hide or show from the visible field,
 * which starts true, so the first toggle hides.
 */
package com.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Hides and shows the system UI (status bar, and the navigation bar with FLAG_HIDE_NAVIGATION). */
public class SystemUiHider {
    public static final int FLAG_FULLSCREEN = 0x2;
    /**
     * Holds both bits (0x6), and hide() tests for both, so a flags value of FLAG_FULLSCREEN alone
     * (0x2) hides only the status bar.
     */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    private boolean visible = true;
    private OnVisibilityChangeListener listener;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    public void setup() {
        if ((flags & FLAG_FULLSCREEN) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
    }

    public void hide() {
        int ui = View.SYSTEM_UI_FLAG_FULLSCREEN;
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        anchorView.setSystemUiVisibility(ui);
        setVisible(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setVisible(true);
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called on every hide or show, even when visibility did not change.
     */
    private void setVisible(boolean visible) {
        this.visible = visible;
        if (listener != null) {
            listener.onVisibilityChange(visible);
        }
    }
}
