package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import AudioPlayer.AndroidMediaPlayer;
import AudioPlayer.PlayerInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverspeedSoundTest {

    /**
     * Without a TTS engine the alerts are the asset sounds: the first camera's own sound/16.wav,
     * then, at 80 km/h past its 60 limit, the overspeed sound 151.
     */
    @Test
    public void withoutTtsTheCameraSoundPlaysThenTheOverspeedWarning() throws Exception {
        AppHost.ttsReady = false;
        AppHost.speedup = 1;
        AppHost.prepare(OverspeedSoundTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.launch();
        Field playPath = AndroidMediaPlayer.class.getDeclaredField("playPath");
        playPath.setAccessible(true);
        List<Object> played = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            try {
                Object path = playPath.get(PlayerInstance.getInstance());
                if (!"".equals(path) && (played.isEmpty() || !played.get(played.size() - 1).equals(path))) {
                    played.add(path);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return played.contains("151.wav");
        }, Duration.ofSeconds(40)));
        assertEquals(List.of("16.wav", "151.wav"), played);
    }
}
