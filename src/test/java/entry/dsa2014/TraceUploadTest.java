package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    /** The trace upload 30 s after the first fix gets the destination waiting for this device: spoken, confirmed once, handed to the map. */
    @Test
    public void aDestinationMessageIsSpokenConfirmedAndHandedToTheMap() throws Exception {
        // System properties are read when the app starts, so this must come before prepare.
        System.setProperty("start.imei", "860000000000002");  // a destination waits for it in stubs/data/destinations.txt
        EntryApp app = AppHost.prepare(TraceUploadTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains("收到一条新的目的地消息"), Duration.ofSeconds(50)));
        List<String> opened = new ArrayList<>();
        // Drains every started activity, because the map intent need not be the first one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(intent.getDataString());
        }
        // The failure message lists every URI that was opened.
        assertTrue(String.valueOf(opened), opened.contains("geo:39.90870,116.39750?q=39.90870,116.39750(天安门)"));
        // Two more seconds let the confirmation reach the server. Exactly one confirmation is
        // expected, for message 1001.
        AppHost.runUntil(() -> false, Duration.ofSeconds(2));
        assertEquals(List.of("1001"), StubServers.confirmed);
    }
}
