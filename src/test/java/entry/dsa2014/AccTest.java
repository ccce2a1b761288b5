/*
 * Replays the drive with ACC toggled. After the first speed-camera alert it broadcasts ACC off and
 * checks that nothing more is spoken until the car passes a set longitude. It then broadcasts ACC
 * on and waits for the zone entry to be announced.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccTest {

    /** With the ignition (ACC) off the alerts are silent; on again, they are spoken. */
    @Test
    public void accOffSilencesAlertsAndAccOnBringsThemBack() throws Exception {
        EntryApp app = AppHost.prepare(AccTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 2;
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains("有测速照相")),
                Duration.ofSeconds(30)));
        app.sendBroadcast(new Intent("com.android.action_acc_off"));
        // The count is taken right after the off broadcast, so any text spoken while ACC is off
        // breaks the equality below.
        int before = AppHost.spoken().size();
        // Past the red-light camera and the school.
        assertTrue(AppHost.runUntil(() -> EntryApp.MainLon >= UserCameraAddTest.lonAt(3600), Duration.ofSeconds(30)));
        assertEquals(before, AppHost.spoken().size());
        app.sendBroadcast(new Intent("com.android.action_acc_on"));
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains("进入区间测速")),
                Duration.ofSeconds(30)));
    }
}
