/*
 * Replays the NMEA drive with a pseudo-terminal standing in for the MCU, and waits for the app to
 * write a frame with header AA BB, command 0x12 and length 6.
 */
package entry.dsa2014;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McuCameraFrameTest {

    /** The first camera's alert goes to the MCU as a camera-ahead frame: type 16, limit 60, found. */
    @Test
    public void aCameraAlertWritesTheCameraAheadFrame() throws Exception {
        AppHost.prepare(McuCameraFrameTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 2;
        try (SerialDevice device = new SerialDevice()) {
            AppHost.launch();
            // Only the first five payload bytes are compared, and the second and third of them are
            // wildcards (-1). The last payload byte and the checksum may hold anything.
            assertTrue(AppHost.runUntil(() -> device.received(0xAA, 0xBB, 0x12, 0x06, 16, -1, -1, 60, 1),
                    Duration.ofSeconds(30)));
        }
    }
}
