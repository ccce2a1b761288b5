package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launched with the NMEA replay: the data loads, the replay drives, the first camera alert shows and is spoken; one radar poll thread runs. */
    @Test
    public void replayDrivesACameraAlertToTheScreen() throws Exception {
        AppHost.prepare(StartTest.class.getResourceAsStream("/nmea/drive.nmea"));
        MainActivity main = AppHost.launch().get();
        View warn = main.findViewById(R.id.warnimg);
        assertTrue(AppHost.runUntil(() -> warn.getVisibility() == View.VISIBLE, Duration.ofSeconds(30)));
        // Voice 16, a 60 km/h speed camera, shows the speed-camera image of its limit.
        assertEquals(R.drawable.warn_5, shadowOf(warn.getBackground()).getCreatedFromResId());
        assertTrue(AppHost.spoken().stream().anyMatch(s -> s.contains("有测速照相限速60公里")));
        assertTrue(EntryApp.mSimulation);
        // One radar poll thread runs for the shown screen.
        assertTrue(AppHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("entry.dsa2014.MainActivity$RadarThread")).count() == 1,
                Duration.ofSeconds(2)));
    }
}
