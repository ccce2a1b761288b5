/*
 * Replays a westbound NMEA track and reads the speedAngle broadcasts' speed and angle extras as
 * two lists in send order.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedAngleBroadcastTest {

    /** Driving due west (270), other apps are sent the speed and 正西. */
    @Test
    public void aWestboundCarIsSentAsDueWest() throws Exception {
        AppHost.prepare(SpeedAngleBroadcastTest.class.getResourceAsStream("/nmea/west.nmea"));
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("android.dsa.view.send.speedAngle", "speed").stream()
                .anyMatch(speed -> (Integer) speed > 0), Duration.ofSeconds(30)));
        List<Object> speeds = AppHost.broadcasts("android.dsa.view.send.speedAngle", "speed");
        List<Object> angles = AppHost.broadcasts("android.dsa.view.send.speedAngle", "angle");
        // indexOf gives the position of the first speed above zero, and the angle is read at that
        // same position. That pairs the two only because both lists hold one entry per broadcast
        // in the same order. Earlier entries, with speed zero or less, are passed over.
        int moving = speeds.indexOf(speeds.stream().filter(speed -> (Integer) speed > 0).findFirst().get());
        assertEquals("正西", angles.get(moving));
    }
}
