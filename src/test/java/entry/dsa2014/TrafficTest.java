/*
 * Replays the drive and checks the traffic event broadcasts in two phases. With the About screen's
 * 路况播报 switch off, events are sent but not spoken. After the switch is turned on through the About
 * screen and the main looper is advanced by the traffic query interval, the joined text is spoken,
 * and only once across two further queries.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.List;

import datautil.DataConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    /**
     * The events within 5 km of the car are sent to other apps, the one in another city is not;
     * they are spoken, once, only after the About screen's 路况播报 switch is turned on.
     */
    @Test
    public void eventsAroundTheCarAreBroadcastAndSpokenOnlyWithTheSwitchOn() throws Exception {
        AppHost.prepare(TrafficTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.launch();
        String expected = "前方道路施工，请减速慢行，前方道路拥堵";
        // Two icontext broadcasts mean the answer for the events near the car has arrived. The 2 s
        // run after it gives any speech from that answer time to appear before silence is
        // asserted.
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("android.action.dsa.send.icontext", "type").size() == 2,
                Duration.ofSeconds(40)));
        AppHost.runUntil(() -> false, Duration.ofSeconds(2));
        assertFalse(AppHost.spoken().contains(expected));
        assertEquals(List.of("交通事件", "道路拥堵"), AppHost.broadcasts("android.action.dsa.send.icontext", "type"));
        assertEquals(List.of(116.32, 116.34), AppHost.broadcasts("android.action.dsa.send.icontext", "longitude"));
        assertEquals(List.of(39.9, 39.9), AppHost.broadcasts("android.action.dsa.send.icontext", "latitude"));

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        ((CheckBox) AboutScreenTest.rows(about.get()).get("路况播报").findViewById(R.id.check_right_check)).performClick();
        about.pause().stop().destroy();
        // idleFor moves the main looper's clock forward by QUERY_TRAFFIC_INTERVAL minutes, so the
        // next traffic query becomes due without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(DataConstant.QUERY_TRAFFIC_INTERVAL));
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains(expected), Duration.ofSeconds(10)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(DataConstant.QUERY_TRAFFIC_INTERVAL));
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("android.action.dsa.send.icontext", "type").size() > 4,
                Duration.ofSeconds(10)));  // the query after that has answered
        AppHost.runUntil(() -> false, Duration.ofSeconds(1));
        // More than four broadcasts means a second answer arrived with the switch on, yet the text
        // must have been spoken exactly once.
        assertEquals(1, AppHost.spoken().stream().filter(expected::equals).count());
    }
}
