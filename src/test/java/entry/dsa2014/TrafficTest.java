package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    /** The events within 5 km of the car are spoken once and sent to other apps; the one in another city is not. */
    @Test
    public void eventsAroundTheCarAreSpokenAndBroadcast() throws Exception {
        AppHost.prepare(TrafficTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.launch();
        String expected = "前方道路施工，请减速慢行，前方道路拥堵";
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains(expected), Duration.ofSeconds(40)));
        AppHost.runUntil(() -> false, Duration.ofSeconds(2));
        assertEquals(1, AppHost.spoken().stream().filter(expected::equals).count());
        assertEquals(List.of("交通事件", "道路拥堵"), AppHost.broadcasts("android.action.dsa.send.icontext", "type"));
        assertEquals(List.of(116.32, 116.34), AppHost.broadcasts("android.action.dsa.send.icontext", "longitude"));
        assertEquals(List.of(39.9, 39.9), AppHost.broadcasts("android.action.dsa.send.icontext", "latitude"));
    }
}
