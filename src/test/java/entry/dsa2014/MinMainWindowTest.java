/*
 * Asks the app by broadcast to show its small main window during a replayed drive, then waits for
 * the camera warning image on the main screen. It reaches the small window's root view by
 * reflection and checks that the small window's own warning image is visible with warn_5. It also
 * checks that the static flag isInMainWindow is set.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinMainWindowTest {

    /** Another app asks for the small window; the camera alert's warning image shows in it too. */
    @Test
    public void theSmallWindowFollowsTheAlert() throws Exception {
        EntryApp app = AppHost.prepare(MinMainWindowTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 2;
        MainActivity main = AppHost.launch().get();
        app.sendBroadcast(new Intent("com.action.MIN_MAIN_SHOW").putExtra("time", "night"));
        View warn = main.findViewById(R.id.warnimg);
        assertTrue(AppHost.runUntil(() -> warn.getVisibility() == View.VISIBLE, Duration.ofSeconds(30)));
        // Both fields are read with getDeclaredField and setAccessible, so their access modifiers
        // do not matter. window.get(main) gives the MinMainWindow, and view.get of that gives its
        // mView.
        Field window = MainActivity.class.getDeclaredField("minMainWindow");
        window.setAccessible(true);
        Field view = MinMainWindow.class.getDeclaredField("mView");
        view.setAccessible(true);
        View small = (View) view.get(window.get(main));
        ImageView smallWarn = small.findViewById(R.id.Mwarn_image);
        assertEquals(View.VISIBLE, smallWarn.getVisibility());
        assertEquals(R.drawable.warn_5, shadowOf(smallWarn.getDrawable()).getCreatedFromResId());
        assertTrue(MinMainWindow.isInMainWindow);
    }
}
