package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads a declared MainActivity field by name. The handlers and runnables are checked this way
     * after destroy.
     */
    static Object field(MainActivity main, String name) throws ReflectiveOperationException {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(main);
    }

    /** Launched with the NMEA replay: the data loads, the replay drives, the first camera alert shows and is spoken; one radar poll thread runs; closing the screen ends its loops. */
    @Test
    public void replayDrivesACameraAlertToTheScreen() throws Exception {
        AppHost.prepare(StartTest.class.getResourceAsStream("/nmea/drive.nmea"));
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity main = controller.get();
        View warn = main.findViewById(R.id.warnimg);
        // The warning image turns visible when the replay reaches the first camera. Up to 30 s of
        // run time is allowed.
        assertTrue(AppHost.runUntil(() -> warn.getVisibility() == View.VISIBLE, Duration.ofSeconds(30)));
        // Voice 16, a 60 km/h speed camera, shows the speed-camera image of its limit.
        assertEquals(R.drawable.warn_5, shadowOf(warn.getBackground()).getCreatedFromResId());
        // The alert must be spoken as well as shown.
        assertTrue(AppHost.spoken().stream().anyMatch(s -> s.contains("有测速照相限速60公里")));
        assertTrue(EntryApp.mSimulation);
        // One radar poll thread runs for the shown screen.
        assertTrue(AppHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("entry.dsa2014.MainActivity$RadarThread")).count() == 1,
                Duration.ofSeconds(2)));

        // The full teardown has to run before the checks below: none of the refresh or status
        // runnables may still be queued.
        controller.pause().stop().destroy();
        Runnable refresh = (Runnable) field(main, "updateMainViewTask");
        assertFalse(((Handler) field(main, "refreshHandler")).hasCallbacks(refresh));
        // The same refresh task is checked on both handlers, and it must be queued on neither.
        assertFalse(((Handler) field(main, "updatehandler")).hasCallbacks(refresh));
        assertFalse(((Handler) field(main, "dsaCloudHandler")).hasCallbacks((Runnable) field(main, "updateStatusRunnable")));
    }
}
