package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCameraDeleteTest {

    /** Deleted while announced, the first camera is silent on the next pass while the others still speak. */
    @Test
    public void aDeletedSystemCameraIsSilenced() throws Exception {
        AppHost.prepare(UserCameraDeleteTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 1;
        MainActivity main = AppHost.launch().get();
        View modify = main.findViewById(R.id.modcam);
        // Waits for the modify button to be enabled as the first camera is announced. That camera
        // is the one deleted.
        assertTrue(AppHost.runUntil(modify::isEnabled, Duration.ofSeconds(30)));
        modify.performClick();
        AppHost.openStarted(main, CameraDefineActivity.class).findViewById(R.id.delbtn).performClick();
        // Only speech after the delete counts.
        int before = AppHost.spoken().size();
        // Through the school at 3400 m twice: the rest of this lap, then the whole next one.
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().subList(before, AppHost.spoken().size()).stream()
                .filter(s -> s.contains("为学校路段")).count() == 2, Duration.ofSeconds(120)));
        // Two school alerts mean the deleted camera's position was passed on a whole lap, yet its
        // alert never came.
        assertEquals(0, AppHost.spoken().subList(before, AppHost.spoken().size()).stream()
                .filter(s -> s.contains("有测速照相限速60公里")).count());
    }

    /** Saving before the camera data has loaded fails, and the form says so. */
    @Test
    public void aFailedSaveShowsError() throws Exception {
        AppHost.prepare(null);
        // prepare runs but launch does not, so the camera data is not loaded when save is clicked.
        android.content.Intent intent = new android.content.Intent().putExtra("isAddCam", true);
        CameraDefineActivity define = org.robolectric.Robolectric.buildActivity(CameraDefineActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CameraDefineActivity.class)).setup().get();
        define.findViewById(R.id.savebtn).performClick();
        // The toast text must match exactly.
        assertTrue(AppHost.runUntil(() -> "Error!!".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
    }
}
