/*
 * Runs the replayed drive under changed alert settings and returns all spoken text once a given
 * phrase has been said, within 60 seconds. The settings are applied and saved before MainActivity
 * launches.
 */
package entry.dsa2014;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import ConfigData.ConfigDataManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the alert settings change on the replayed drive. */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {

    static List<String> driveWith(Runnable settings, String until) throws Exception {
        AppHost.prepare(AlertSettingsTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 2;
        settings.run();
        // prepare deletes setting.xml, so the changed settings must be written out before the app
        // starts.
        ConfigDataManage.getInstance().SaveXml();
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains(until)), Duration.ofSeconds(60)));
        return AppHost.spoken();
    }

    @Test
    public void redLightCamerasOffSilencesTheRedLightCameraOnly() throws Exception {
        // The school-zone phrase comes later in the drive than the red-light camera, so waiting
        // for it ensures that camera has been passed.
        List<String> spoken = driveWith(() -> ConfigDataManage.getInstance().setJayWalk(false), "为学校路段");
        assertTrue(spoken.stream().anyMatch(s -> s.contains("有测速照相限速60公里")));
        assertFalse(spoken.stream().anyMatch(s -> s.contains("闯红灯")));
    }
}
