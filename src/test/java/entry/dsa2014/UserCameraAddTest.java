package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCameraAddTest {
    /** Longitude, in degrees, x metres east along the drive's road. */
    static double lonAt(double x) {
        // The road starts at 116.3 E and runs due east along 39.9 N. One degree there is
        // 6378137·π/180·cos(39.9°) ≈ 85,400 m, so lonAt(1100) ≈ 116.3129.
        return 116.3 + x / (6378137.0 * Math.PI / 180 * Math.cos(Math.toRadians(39.9)));
    }

    /** Through the main screen's add button: a safety point (or a camera, after switching the form to safety and back) of the picked kind at the car's position; the kind as shown. */
    static String addPoint(MainActivity main, boolean safety, int kind) throws Exception {
        main.findViewById(R.id.addcam).performClick();
        CameraDefineActivity define = AppHost.openStarted(main, CameraDefineActivity.class);
        define.findViewById(R.id.checksafeinfo).performClick();
        if (!safety) {  // and back to a camera
            define.findViewById(R.id.checkcaminfo).performClick();
        }
        define.findViewById(R.id.soundchange).performClick();
        SafePointActivity picker = AppHost.openStarted(define, SafePointActivity.class);
        picker.findViewById(kind).performClick();
        // The picked kind comes back to the form as an activity result. The shown text is read
        // only after that.
        AppHost.returnResult(define, picker);
        String shown = ((TextView) define.findViewById(R.id.soundview)).getText().toString();
        define.findViewById(R.id.savebtn).performClick();
        // The form finishes only once the save has gone through, so the wait allows up to 5 s.
        assertTrue(AppHost.runUntil(define::isFinishing, Duration.ofSeconds(5)));
        return shown;
    }

    /** Two safety points added while driving east, 300 m apart, are announced on the next pass eastwards. */
    @Test
    public void addedPointsAreAnnouncedOnTheNextPass() throws Exception {
        AppHost.prepare(UserCameraAddTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 1;
        MainActivity main = AppHost.launch().get();
        // Waits until the car is 1100 m along the road, about 116.3129 E.
        assertTrue(AppHost.runUntil(() -> EntryApp.MainLon >= lonAt(1100), Duration.ofSeconds(30)));
        // The second point goes 300 m further on: lonAt(300) - lonAt(0) ≈ 300 / 85,400 ≈ 0.0035°.
        double first = EntryApp.MainLon;
        long clicked = System.currentTimeMillis();
        addPoint(main, true, R.id.TollStation);
        // 300 m on, and a second later: the button takes one click a second.
        assertTrue(AppHost.runUntil(() -> EntryApp.MainLon >= first + lonAt(300) - lonAt(0)
                && System.currentTimeMillis() > clicked + 1100, Duration.ofSeconds(30)));
        addPoint(main, true, R.id.PetrolStation);
        // Both saves are read back from disk, and two points give 3 lines.
        List<String> lines = Files.readAllLines(new File(DSAPath.BASE_DSA_DAT_DIR, "user/useradd_2.dat").toPath());
        assertEquals(3, lines.size());
        // Allows up to 90 s for the replay to come round to the points again. The petrol station
        // is the later point, so the toll station's alert has been spoken by then.
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains("有加油站")), Duration.ofSeconds(90)));
        List<String> spoken = AppHost.spoken();
        assertTrue(spoken.toString(), spoken.stream().anyMatch(s -> s.contains("有收费站")));
    }
}
