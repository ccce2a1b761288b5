package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCameraModifyTest {
    /**
     * The first camera's alert after it is changed to the ElecMonitor kind.
     */
    private static final String MODIFIED = "有闯红灯照相限速60公里";
    /**
     * The alert of the camera added with the OneWayRoad kind.
     */
    private static final String ADDED = "有高架桥上测速";

    /**
     * Edited while announced, the first camera becomes a red-light camera on the next pass, and
     * after a restart; a camera the user added and then edited is still that camera when opened again.
     */
    @Test
    public void aModifiedCameraIsAnnouncedAsItsNewKind() throws Exception {
        EntryApp app = AppHost.prepare(UserCameraModifyTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 1;
        MainActivity main = AppHost.launch().get();
        // A camera added at the start of the road.
        assertTrue(AppHost.runUntil(() -> EntryApp.MainLon >= UserCameraAddTest.lonAt(-300), Duration.ofSeconds(30)));
        // lonAt(-300) ≈ 116.2965, 300 m before the road's start, so the added camera comes before
        // the first camera.
        String added = UserCameraAddTest.addPoint(main, false, R.id.OneWayRoad);

        // Modify is enabled as the first camera is announced, so the form opens on that camera.
        View modify = main.findViewById(R.id.modcam);
        assertTrue(AppHost.runUntil(modify::isEnabled, Duration.ofSeconds(30)));
        modify.performClick();
        CameraDefineActivity define = AppHost.openStarted(main, CameraDefineActivity.class);
        define.findViewById(R.id.soundchange).performClick();
        SafePointActivity picker = AppHost.openStarted(define, SafePointActivity.class);
        picker.findViewById(R.id.ElecMonitor).performClick();
        AppHost.returnResult(define, picker);
        // Saves the new kind. The new alert is expected on the next pass.
        define.findViewById(R.id.savebtn).performClick();

        // On the next pass the added camera is saved again as it is.
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains(ADDED)), Duration.ofSeconds(90)));
        // Opened while the added camera is announced, so the form holds that camera. It is saved
        // without changes.
        assertTrue(AppHost.runUntil(modify::isEnabled, Duration.ofSeconds(5)));
        modify.performClick();
        AppHost.openStarted(main, CameraDefineActivity.class).findViewById(R.id.savebtn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains(MODIFIED)), Duration.ofSeconds(90)));

        // A restart reads the user files again.
        app.mCSysCtrl.m_srchCtrl.InitFiles(app, DSAPath.BASE_DSA_DAT_DIR);
        // InitFiles reread the user files from BASE_DSA_DAT_DIR. Only speech after that counts,
        // and both edits must survive it.
        int before = AppHost.spoken().size();
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().subList(before, AppHost.spoken().size()).stream()
                .anyMatch(s -> s.contains(ADDED)), Duration.ofSeconds(90)));
        assertTrue(AppHost.runUntil(modify::isEnabled, Duration.ofSeconds(5)));
        modify.performClick();
        CameraDefineActivity again = AppHost.openStarted(main, CameraDefineActivity.class);
        // The added camera is still a camera, not a safety point, and shows the same kind text as
        // when it was added.
        assertTrue(((CheckBox) again.findViewById(R.id.checkcaminfo)).isChecked());
        assertEquals(added, ((TextView) again.findViewById(R.id.soundview)).getText().toString());
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().subList(before, AppHost.spoken().size()).stream()
                .anyMatch(s -> s.contains(MODIFIED)), Duration.ofSeconds(90)));
    }
}
