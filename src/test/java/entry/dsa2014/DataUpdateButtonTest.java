/*
 * Drives the data-update button end to end on a replayed NMEA drive. It waits until data set 1
 * reports version 1001, presses the button, accepts the two confirmation dialogs in turn and waits
 * for the completion toast. It then checks that the stored version is 1003, that the button's
 * background is update_n, and that a camera from the new data is spoken.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateButtonTest {

    /**
     * Clicks the positive button of the latest alert dialog and reports whether there was one to
     * click. Returning false while nothing is showing lets runUntil keep polling. The isShowing
     * check keeps a dialog that was already accepted and dismissed from being clicked a second
     * time.
     */
    private static boolean accept() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }

    /** The update button fetches the server's newer camera data, which is loaded and whose new camera is announced. */
    @Test
    public void newerDataIsDownloadedLoadedAndAnnounced() throws Exception {
        EntryApp app = AppHost.prepare(DataUpdateButtonTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 3;
        MainActivity main = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> "1001".equals(app.getDataVersion(1)), Duration.ofSeconds(10)));
        main.findViewById(R.id.updatebtn).performClick();
        assertTrue(accept());  // no Wi-Fi: update over the mobile network
        assertTrue(AppHost.runUntil(DataUpdateButtonTest::accept, Duration.ofSeconds(10)));  // newer version: download
        assertTrue(AppHost.runUntil(() -> "数据更新完成！".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20)));
        assertEquals("1003", app.getDataVersion(1));
        assertEquals(R.drawable.update_n, shadowOf(main.findViewById(R.id.updatebtn).getBackground()).getCreatedFromResId());
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().stream().anyMatch(s -> s.contains("有电子监控")),
                Duration.ofSeconds(30)));
    }
}
