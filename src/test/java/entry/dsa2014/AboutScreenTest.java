/*
 * Opens the About screen on a prepared app and reads its rows by their left-hand labels. It checks
 * the shown ids and versions, then sends a long press on the device-number row and reads the
 * private field increase. Finally it ticks the mute switch and polls config.ini until the saved
 * setting appears. rows() must lay out the RecyclerView first, because its children exist only
 * after measure and layout.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ConfigData.DSAConfig;
import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    /** The About rows' right-hand texts by their left-hand labels, as shown. */
    static Map<String, View> rows(AboutActivity about) {
        RecyclerView list = about.findViewById(R.id.about_list);
        // Without a measure and layout pass the RecyclerView has no child views. The tall
        // 4000-pixel height gives the rows room to be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Plain rows carry about_left and switch rows carry check_left_text. A row with
            // neither would throw on getText.
            TextView left = row.findViewById(R.id.about_left) != null ? row.findViewById(R.id.about_left)
                    : row.findViewById(R.id.check_left_text);
            // Rows are keyed by label text, so a repeated label keeps only the later row.
            rows.put(left.getText().toString(), row);
        }
        return rows;
    }

    static String right(Map<String, View> rows, String label) {
        // Only plain rows have about_right. Asking for a switch row's label here throws a
        // NullPointerException.
        return ((TextView) rows.get(label).findViewById(R.id.about_right)).getText().toString();
    }

    @Test
    public void showsTheAppsIdsAndVersionsTakesALongPressAndSavesASwitch() throws Exception {
        EntryApp app = AppHost.prepare(null);
        // The device number and ICCID expected below are AppHost.prepare's defaults when
        // start.imei and start.iccid are unset. InitFiles loads the data whose version the
        // base-data row shows.
        app.mCSysCtrl.m_srchCtrl.InitFiles(app, DSAPath.BASE_DSA_DAT_DIR);
        app.getSIMID();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        Map<String, View> rows = rows(controller.get());
        assertEquals("V1.31.H30.P07.U2.CL", right(rows, "软件版本"));
        assertEquals("860000000000001", right(rows, "设备号"));
        assertEquals("89860000000000000001", right(rows, "ICCID"));
        assertEquals("1001", right(rows, "基础数据版本"));
        assertEquals("0000", right(rows, "云端数据版本"));
        assertEquals(Build.MODEL, right(rows, "设备型号"));

        // A long press on the device number row sets the replay rate to 0, and no click follows it.
        View sim = rows.get("设备号");
        long down = SystemClock.uptimeMillis();
        // The down and up events share one downTime, and a second of main-looper time passes
        // between them. That lets the long-press timeout fire within a single gesture.
        sim.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sim.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // increase is private, so it is read through reflection.
        Field increase = AboutActivity.class.getDeclaredField("increase");
        increase.setAccessible(true);
        assertEquals(0, increase.getInt(controller.get()));

        CheckBox mute = rows.get("静音").findViewById(R.id.check_right_check);
        assertTrue(!mute.isChecked());
        mute.performClick();
        // The switch's value is expected in config.ini after the activity is torn down. The loop
        // below polls 100 times at 20 ms, about 2 seconds, to allow for a write that lands later.
        controller.pause().stop().destroy();
        File config = new File(DSAConfig.filePath + "/config.ini");
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .contains("\"bMuteVoice\":true"); i++) {
            Thread.sleep(20);
        }
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("\"bMuteVoice\":true"));
    }
}
