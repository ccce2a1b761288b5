package entry.dsa2014;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.Duration;

import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCameraModifyTest {
    private static final String MODIFIED = "有闯红灯照相限速60公里";

    /** Edited while announced, the first camera becomes a red-light camera on the next pass, and after a restart. */
    @Test
    public void aModifiedCameraIsAnnouncedAsItsNewKind() throws Exception {
        EntryApp app = AppHost.prepare(UserCameraModifyTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 1;
        MainActivity main = AppHost.launch().get();
        View modify = main.findViewById(R.id.modcam);
        assertTrue(AppHost.runUntil(modify::isEnabled, Duration.ofSeconds(30)));
        modify.performClick();
        CameraDefineActivity define = AppHost.openStarted(main, CameraDefineActivity.class);
        define.findViewById(R.id.soundchange).performClick();
        SafePointActivity picker = AppHost.openStarted(define, SafePointActivity.class);
        picker.findViewById(R.id.ElecMonitor).performClick();
        AppHost.returnResult(define, picker);
        define.findViewById(R.id.savebtn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains(MODIFIED)), Duration.ofSeconds(90)));

        // A restart reads the user files again.
        app.mCSysCtrl.m_srchCtrl.InitFiles(app, DSAPath.BASE_DSA_DAT_DIR);
        int before = AppHost.spoken().size();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().subList(before, AppHost.spoken().size()).stream()
                .anyMatch(s -> s.contains(MODIFIED)), Duration.ofSeconds(90)));
    }
}
