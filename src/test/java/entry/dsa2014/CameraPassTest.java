/*
 * Replays the drive at three doublings of pace until the app broadcasts VoiceID 0. It then checks
 * that exactly one earlier warn broadcast, with VoiceID 5, went out and that the warning image is
 * hidden. The last spoken text must be the pass message.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPassTest {

    /** After the first camera the pass is spoken, the warning image clears and other apps get VoiceID 0. */
    @Test
    public void passingTheCameraClearsItsAlert() throws Exception {
        AppHost.prepare(CameraPassTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 3;
        MainActivity main = AppHost.launch().get();
        View warn = main.findViewById(R.id.warnimg);
        // The wait ends at the first VoiceID 0, so the exact list below allows only one alert
        // broadcast before the clear.
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("android.dsa.view.send.warn", "VoiceID").contains(0),
                Duration.ofSeconds(40)));
        assertEquals(List.of(5, 0), AppHost.broadcasts("android.dsa.view.send.warn", "VoiceID"));
        assertEquals(View.INVISIBLE, warn.getVisibility());
        assertEquals("已通过", AppHost.spoken().get(AppHost.spoken().size() - 1));
    }
}
