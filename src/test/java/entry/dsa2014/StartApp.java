package entry.dsa2014;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as a device would and keeps it running (README: Start).
 * -Dstart.seconds: how long; -Dstart.nmea: an NMEA file to replay as the GPS; -Dstart.png: where
 * the screen is written at the end. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String nmea = System.getProperty("start.nmea", "");
        // An empty start.nmea, the default, means no replay, and prepare gets null.
        AppHost.prepare(nmea.isEmpty() ? null : new FileInputStream(nmea));
        ActivityController<MainActivity> controller = AppHost.launch();
        // The condition never holds, so this just runs the app for start.seconds, 60 by default.
        AppHost.runUntil(() -> false, Duration.ofSeconds(Long.parseLong(System.getProperty("start.seconds", "60"))));
        View root = controller.get().getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which a root that was never laid out has.
        // Hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The default output is target/screen.png. PNG ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
