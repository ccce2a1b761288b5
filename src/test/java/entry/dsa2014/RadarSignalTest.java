/*
 * Replays the drive with the radar alert mode set through the stored settings and a
 * pseudo-terminal acting as the radar device. Once the overlay view exists, radar frames are
 * written every 100 ms until the first camera's warning is broadcast. The test then checks the
 * radar state, the sound, the overlay and the speech. Finally the frames stop and the test waits
 * for the signal to end.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import AudioPlayer.AndroidMediaPlayer;
import AudioPlayer.PlayerInstance;
import ConfigData.ConfigDataManage;
import synoMex.RadarInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarSignalTest {

    /**
     * Reads MyWindowManager's static radarView by reflection, hence get(null). It is null until
     * the overlay has been made.
     */
    static View radarOverlay() throws ReflectiveOperationException {
        Field radar = MyWindowManager.class.getDeclaredField("radarView");
        radar.setAccessible(true);
        return (View) radar.get(null);
    }

    /** A Ka-band signal of strength 2 beeps, shows the radar overlay and mutes the camera ahead; silence ends it. */
    @Test
    public void kaSignalBeepsShowsTheOverlayAndMutesCameras() throws Exception {
        AppHost.prepare(RadarSignalTest.class.getResourceAsStream("/nmea/drive.nmea"));
        ConfigDataManage.getInstance().setFlowModeIdx(3);  // radar alerts always
        ConfigDataManage.getInstance().SaveXml();
        AppHost.speedup = 1;
        try (SerialDevice device = new SerialDevice()) {
            AppHost.launch();
            // The overlay is put up 3 s after the start; the signal comes after that.
            assertTrue(AppHost.runUntil(() -> {
                try {
                    return radarOverlay() != null;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }, Duration.ofSeconds(10)));
            Field playPath = AndroidMediaPlayer.class.getDeclaredField("playPath");
            playPath.setAccessible(true);
            // A one-element array, because the lambda can only change captured state through a
            // reference it holds. It starts at 0, so the first poll sends a frame at once.
            long[] lastFrame = {0};
            // Frames every 100 ms until the first camera's pass, which comes while the radar is on.
            assertTrue(AppHost.runUntil(() -> {
                if (System.currentTimeMillis() - lastFrame[0] > 100) {
                    try {
                        device.send(0xAA, 0x5A);
                    } catch (java.io.IOException e) {
                        throw new AssertionError(e);
                    }
                    lastFrame[0] = System.currentTimeMillis();
                }
                // The loop ends on the first warn broadcast carrying VoiceID 0, so frames are
                // still flowing when the assertions below run.
                return AppHost.broadcasts("android.dsa.view.send.warn", "VoiceID").contains(0);
            }, Duration.ofSeconds(40)));
            assertTrue(RadarInstance.getInstance().getRFCamer());
            assertEquals(2, RadarInstance.getInstance().getRFSignalStrength());
            // Either beep file is accepted, since the player may be on either sound at this
            // moment.
            assertTrue(String.valueOf(playPath.get(PlayerInstance.getInstance())).matches("(di|findrfsignal)\\.wav"));
            View overlay = radarOverlay();
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(R.drawable.warn_202, shadowOf(overlay.findViewById(R.id.rfbmp).getBackground()).getCreatedFromResId());
            // The absence of any speech with this phrase shows the camera alert was kept silent
            // while the radar signal was on.
            assertFalse(AppHost.spoken().stream().anyMatch(s -> s.contains("有测速照相")));

            // No frame for the timeout: the signal is over.
            assertTrue(AppHost.runUntil(() -> !RadarInstance.getInstance().getRFCamer()
                    && overlay.getVisibility() == View.GONE, Duration.ofSeconds(10)));
        }
    }
}
