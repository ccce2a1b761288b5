package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverInfoTest {

    /** The distance that another app gets, once the day's count has started. */
    private static double askDistance(EntryApp app) throws InterruptedException {
        // Counts the answers so far, so the wait below needs a new answer, not one left from an
        // earlier ask.
        int asked = AppHost.broadcasts("com.action.dsa.send.driver_info", "lcourse").size();
        app.sendBroadcast(new Intent("com.action.dsa.get.driver_info"));
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("com.action.dsa.send.driver_info", "lcourse").size() > asked,
                Duration.ofSeconds(5)));
        List<Object> distances = AppHost.broadcasts("com.action.dsa.send.driver_info", "lcourse");
        // The newest answer is taken as the reply to this request.
        return ((Number) distances.get(distances.size() - 1)).doubleValue();
    }

    /** After 1.5 km more at 60 to 80 km/h, the driver info has grown by that distance at that average speed. */
    @Test
    public void driverInfoIsAnsweredWithTheDaysValues() throws Exception {
        EntryApp app = AppHost.prepare(DriverInfoTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 1;
        AppHost.launch();
        // A condition that never holds makes runUntil simply let 8 s pass.
        AppHost.runUntil(() -> false, Duration.ofSeconds(8));  // the day's count starts after the first fixes
        double start = EntryApp.MainLon, first = askDistance(app);
        // lonAt(1500) - lonAt(0) is the longitude change over 1.5 km of the route, so this waits
        // until the car is that far from start.
        assertTrue(AppHost.runUntil(() -> EntryApp.MainLon >= start + UserCameraAddTest.lonAt(1500) - UserCameraAddTest.lonAt(0),
                Duration.ofSeconds(30)));
        // The measured distance may differ from 1500 m by up to 100 m.
        assertEquals(1500, askDistance(app) - first, 100);
        // Index 1 is the average from the second ask, after the 1.5 km.
        int speed = ((Number) AppHost.broadcasts("com.action.dsa.send.driver_info", "aspeed").get(1)).intValue();
        assertTrue("average " + speed, speed >= 55 && speed <= 85);
    }
}
