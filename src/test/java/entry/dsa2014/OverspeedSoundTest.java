/*
 * Replays the drive with TTS unavailable and watches which asset file the shared player holds,
 * then checks how the player's volume reacts to other apps. The player is reached by reflection on
 * PlayerInstance's AndroidMediaPlayer. Its playPath names the current sound, and the shadow of its
 * mediaPlayer gives the volumes.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import AudioPlayer.AndroidMediaPlayer;
import AudioPlayer.PlayerInstance;
import datautil.DataConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OverspeedSoundTest {

    /**
     * Without a TTS engine the alerts are the asset sounds: the first camera's own sound/16.wav,
     * then, at 80 km/h past its 60 limit, the overspeed sound 151.
     */
    @Test
    public void withoutTtsTheCameraSoundPlaysThenTheOverspeedWarning() throws Exception {
        // Both statics are set before prepare and launch, so the app starts up with them already
        // in place.
        AppHost.ttsReady = false;
        AppHost.speedup = 1;
        EntryApp app = AppHost.prepare(OverspeedSoundTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.launch();
        Field playPath = AndroidMediaPlayer.class.getDeclaredField("playPath");
        playPath.setAccessible(true);
        List<Object> played = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            try {
                Object path = playPath.get(PlayerInstance.getInstance());
                // A path is recorded only when it is non-empty and differs from the last one
                // recorded, so a sound held across many polls counts once. For example, polls
                // seeing "", 16.wav, 16.wav, 151.wav give [16.wav, 151.wav]. Any other sound in
                // between would make the exact list below fail.
                if (!"".equals(path) && (played.isEmpty() || !played.get(played.size() - 1).equals(path))) {
                    played.add(path);
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return played.contains("151.wav");
        }, Duration.ofSeconds(40)));
        assertEquals(List.of("16.wav", "151.wav"), played);

        // Another app's interrupt lowers the alerts until it stops; so does a duck until focus returns.
        Field player = AndroidMediaPlayer.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        ShadowMediaPlayer media = shadowOf((MediaPlayer) player.get(PlayerInstance.getInstance()));
        app.sendBroadcast(new Intent(DataConstant.AUDIO_INTERRUPT_START));
        // The broadcast is delivered on the main looper, so the looper is idled before the volume
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.3f, media.getLeftVolume(), 0.001);
        app.sendBroadcast(new Intent(DataConstant.AUDIO_INTERRUPT_STOP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, media.getLeftVolume(), 0.001);
        // The listener of the app's last audio-focus request is called directly, as the system
        // would call it on a duck and then on regained focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, media.getRightVolume(), 0.001);
    }
}
