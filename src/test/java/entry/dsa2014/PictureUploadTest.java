/*
 * Prepares the app with no NMEA stream and waits for the IMEI. It then broadcasts the paths of two
 * tiny JPEG files and waits for an upload-status broadcast whose status is success.
 */
package entry.dsa2014;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {

    /** The pictures another app has taken are posted and their upload reported back. */
    @Test
    public void takenPicturesAreUploadedAndTheStatusBroadcast() throws Exception {
        EntryApp app = AppHost.prepare(null);
        AppHost.launch();
        assertTrue(AppHost.runUntil(() -> EntryApp.IMEI != null, Duration.ofSeconds(10)));
        String[] pictures = new String[2];
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("picture", ".jpg");
            // Each file holds only the JPEG start and end markers around one byte, 0 or 1, so the
            // two files differ in content.
            Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
            pictures[i] = picture.getPath();
        }
        app.sendBroadcast(new Intent("com.action.http.post.picture").putExtra("picture", pictures));
        assertTrue(AppHost.runUntil(() -> AppHost.broadcasts("com.action.dsa.img_upload_status", "status").contains("success"),
                Duration.ofSeconds(10)));
    }
}
