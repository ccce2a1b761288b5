/*
 * Static registry of up to four overlay windows: a radar view, either a QR code or a bar code
 * view, and a due dialog. All of them share one lazily fetched WindowManager. Each create or show
 * call adds its view only while the static reference is null, and each remove call removes the
 * view and nulls the reference so it can be created again. The LayoutParams objects are built once
 * and kept after removal, so a re-created view gets the position and size taken from the first
 * instance. The status queries report whether a reference is held, not whether the view is
 * visible.
 */
package entry.dsa2014;

import ConfigData.DSAConfig;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class MyWindowManager {
    private static RadarFloat radarView;
    private static QRCodeView qrCodeView;
    private static BarCodeViews barCodeViews;
    private static DueDialog dueDialog;
    /**
     * Cached from the first context passed in; contexts given to later calls are only used if this
     * is still null.
     */
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams codeViewParams;
    private static WindowManager.LayoutParams barcodeViewParams;
    private static WindowManager.LayoutParams dueDialogParams;
    private static WindowManager.LayoutParams radarViewParams;

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null)
            mWindowManager = (WindowManager) context
                    .getSystemService("window");

        return mWindowManager;
    }

    public static void createRadarView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // While radarView is held, further calls add nothing.
        if (radarView == null) {
            radarView = new RadarFloat(context);
            // Built once and never cleared, so after removeRadarView a new radar view is placed
            // using the first instance's floatx, floaty and size.
            if (radarViewParams == null) {
                radarViewParams = new WindowManager.LayoutParams();
                radarViewParams.x = radarView.floatx;
                radarViewParams.y = radarView.floaty;
                radarViewParams.width = radarView.viewWidth;
                radarViewParams.height = radarView.viewHeight;
                radarViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                radarViewParams.format = PixelFormat.RGBA_8888;
                radarViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Touches outside the radar window pass through to the windows behind it, and it
                // never takes key focus.
                radarViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 不能抢占聚焦点
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不阻塞事件传递到后面的窗口
            }
            radarView.setParams(radarViewParams);
            windowManager.addView(radarView, radarViewParams);
        }
    }

    public static void createCodeView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // The flag is read on every call and decides which of the two code views is created and
        // added.
        if (DSAConfig.blargeview) {
            if (qrCodeView == null) {
                qrCodeView = new QRCodeView(context);
                // 藉由WindowManager.LayoutParams 可以使得該View搭載在現有的View上形成一個新的視窗
                if (codeViewParams == null) {
                    codeViewParams = new WindowManager.LayoutParams();

                    codeViewParams.x = qrCodeView.mcodeViewX;
                    codeViewParams.y = qrCodeView.mcodeViewY;
                    codeViewParams.width = qrCodeView.viewWidth;
                    codeViewParams.height = qrCodeView.viewHeight;
                    codeViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    codeViewParams.format = PixelFormat.RGBA_8888;
                    codeViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // FLAG_WATCH_OUTSIDE_TOUCH lets the view receive an ACTION_OUTSIDE event for
                    // touches outside it, while those touches still reach the windows behind.
                    codeViewParams.flags =
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

                }
                windowManager.addView(qrCodeView, codeViewParams);
            }
        } else {
            if (barCodeViews == null) {
                barCodeViews = new BarCodeViews(context);
                // 藉由WindowManager.LayoutParams 可以使得該View搭載在現有的View上形成一個新的視窗
                if (barcodeViewParams == null) {
                    barcodeViewParams = new WindowManager.LayoutParams();

                    barcodeViewParams.x = barCodeViews.mcodeViewX;
                    barcodeViewParams.y = barCodeViews.mcodeViewY;
                    barcodeViewParams.width = barCodeViews.viewWidth;
                    barcodeViewParams.height = barCodeViews.viewHeight;
                    barcodeViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    barcodeViewParams.format = PixelFormat.RGBA_8888;
                    barcodeViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                    barcodeViewParams.flags =
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

                }
                windowManager.addView(barCodeViews, barcodeViewParams);
            }
        }

    }

    public static void showDueDialog(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (dueDialog == null) {
            dueDialog = new DueDialog(context);
            if (dueDialogParams == null) {
                dueDialogParams = new WindowManager.LayoutParams();
                dueDialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dueDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dueDialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                dueDialogParams.format = PixelFormat.RGBA_8888;
                dueDialogParams.gravity = Gravity.CENTER;
                // Only FLAG_NOT_TOUCH_MODAL is set, so unlike the other overlays this window can
                // take key focus. setFocusableInTouchMode below lets the dialog keep that focus in
                // touch mode.
                dueDialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            dueDialog.setFocusableInTouchMode(true);
            dueDialog.setParams(dueDialogParams);
            windowManager.addView(dueDialog, dueDialogParams);
        }
    }

    /**
     * Does nothing when no dialog is held, so text set before showDueDialog is dropped.
     */
    public static void setDueText(String text) {
        if (dueDialog != null) {
            dueDialog.setDueText(text);
        }
    }

    public static void removeDueDialog(Context context) {
        if (dueDialog != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(dueDialog);
            // Nulling the reference lets showDueDialog build a fresh dialog and makes
            // dueDialogIsShowing return false.
            dueDialog = null;
        }
    }

    public static void removeCodeView(Context context) {

        // 這邊必須判斷一下目前是code或是bar code
        if (qrCodeView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(qrCodeView);
            qrCodeView = null;
        } else if (barCodeViews != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(barCodeViews);
            barCodeViews = null;
        }

    }

    public static boolean dueDialogIsShowing() {
        boolean isShow = false;
        if (dueDialog != null) {
            isShow = true;
        }
        return isShow;
    }

    public static void removeRadarView(Context context) {
        if (radarView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(radarView);
            radarView = null;
        }
    }

    /**
     * True if either code view is held.
     */
    public static boolean codeViewIsShowing() {
        boolean isShow = false;
        if (qrCodeView != null)
            isShow = true;
        else if (barCodeViews != null)
            isShow = true;

        return isShow;
    }
}
