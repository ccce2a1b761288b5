/*
 * Plays the MCU against the app through a pseudo-terminal. Once the radar singleton has opened its
 * port, packets are sent in, framed by sendPacket or written raw, and both the app's broadcasts
 * and the bytes it writes are checked.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import ConfigData.ConfigDataManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MCU side of the serial link: packets in become broadcasts, a settings change goes out as a control packet. */
@RunWith(RobolectricTestRunner.class)
public class RadarMcuTest {

    @Test
    public void gestureAndAirPacketsAreBroadcastEvenWhenSplitAndFlowModeTwoClosesTheRadar() throws Exception {
        AppHost.prepare(null);
        try (SerialDevice device = new SerialDevice()) {
            AppHost.launch();
            // Nothing is sent until RadarInstance's sPort is non-null, so the app has an open port
            // to read from.
            assertTrue(AppHost.runUntil(() -> synoMex.RadarInstance.getInstance().sPort != null, Duration.ofSeconds(10)));

            // sendPacket frames this as AA BB 90 01 04 95, where the last byte is 0x90 ^ 0x01 ^
            // 0x04.
            device.sendPacket(0x90, 0x04);  // gesture: right
            assertTrue(AppHost.runUntil(() -> !AppHost.broadcasts("dsa.android.action.GESTURE", "Gesture").isEmpty(),
                    Duration.ofSeconds(5)));
            assertEquals(List.of(2), AppHost.broadcasts("dsa.android.action.GESTURE", "Gesture"));

            // a packet that arrives in two reads: gesture left
            device.send(0xAA, 0xBB, 0x90);
            // The pause makes it likely that the app reads the first three bytes on their own, so
            // the packet has to be put together from two reads.
            Thread.sleep(300);
            device.send(0x01, 0x03, 0x90 ^ 0x01 ^ 0x03);
            assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("dsa.android.action.GESTURE", "Gesture").size() > 1,
                    Duration.ofSeconds(5)));
            assertEquals(List.of(2, 1), AppHost.broadcasts("dsa.android.action.GESTURE", "Gesture"));

            // air: 0.5 mg, 400.00 ppm, 2.00 tvoc, AQI 55
            device.sendPacket(0x91, 0x81, 0x00, 0x32, 0x9C, 0x40, 0x00, 0xC8, 0x00, 0x37);
            assertTrue(AppHost.runUntil(() -> !AppHost.broadcasts("dsa.android.action.AIR", "airmg").isEmpty(),
                    Duration.ofSeconds(5)));
            assertEquals(List.of(0.5f), AppHost.broadcasts("dsa.android.action.AIR", "airmg"));
            assertEquals(List.of(400.0f), AppHost.broadcasts("dsa.android.action.AIR", "airppm"));
            assertEquals(List.of(2.0f), AppHost.broadcasts("dsa.android.action.AIR", "airtvoc"));
            assertEquals(List.of(55.0f), AppHost.broadcasts("dsa.android.action.AIR", "airindex"));
            assertEquals(List.of(false), AppHost.broadcasts("dsa.android.action.AIR", "airclose"));

            ConfigDataManage.getInstance().setFlowModeIdx(2);
            ConfigDataManage.getInstance().SaveXml();
            // The control packet uses the same framing: command 0x15, length 1, payload 0x54 and
            // checksum 0x40.
            assertTrue(AppHost.runUntil(() -> device.received(0xAA, 0xBB, 0x15, 0x01, 0x54, 0x15 ^ 0x01 ^ 0x54),
                    Duration.ofSeconds(5)));
        }
    }
}
