/*
 * Exercises UpdateApk end to end. update() gives the installed app a chosen signature, starts the
 * service, accepts the download offer and lets AppHost complete the download. AppHost fetches the
 * APK from the stub server and reads its certificates. update() returns whatever activity was
 * started next. A matching signature should open the package installer; any other signature starts
 * nothing and shows a failure toast.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** UpdateApk: the server's newer APK is offered, downloaded and installed only if signed like the app. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static Intent update(Signature installed) throws Exception {
        EntryApp app = AppHost.prepare(null);
        // The signature is written into the app's own package info, which the update flow compares
        // with the downloaded APK's certificates.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{installed};
        AppHost.launch();
        app.startService(new Intent(app, UpdateApk.class));
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), Duration.ofSeconds(10)));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即下载", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is never met, so the looper runs the full 200 ms and the click's download
        // request is queued before completeDownloads.
        AppHost.runUntil(() -> false, Duration.ofMillis(200));
        AppHost.completeDownloads(app);
        AppHost.runUntil(() -> false, Duration.ofMillis(200));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anApkSignedLikeTheAppOpensTheInstaller() throws Exception {
        // The installed signature is taken from the served APK's first certificate, so the two
        // match.
        Signature served = AppHost.archiveInfo(new File("stubs/data/DSA2014.apk")).signatures[0];
        Intent install = update(served);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anApkSignedOtherwiseIsRefused() throws Exception {
        // These arbitrary bytes match no certificate the APK carries.
        Intent install = update(new Signature(new byte[]{1, 2, 3, 4}));
        assertNull(install);
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
    }
}
