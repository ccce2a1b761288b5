/*
 * Installs the stub server's cam.bin as the base camera data before launch. It waits for update
 * state 3 and checks that no up.bin was written and that the cloud data version is still "0000".
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import DataControl.DSACamera;
import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudUpdateCurrentTest {

    /** With camera data newer than the server's update, the cloud reports no update and sends no blocks. */
    @Test
    public void currentDataGetsNoBlocks() throws Exception {
        EntryApp app = AppHost.prepare(CloudUpdateCurrentTest.class.getResourceAsStream("/nmea/drive.nmea"));
        // The copy comes after prepare, whose CopyDefaultFile would otherwise leave the default
        // data in place.
        Files.copy(Paths.get("stubs/data/cam.bin"), Paths.get(DSAPath.BASE_DSA_DAT_FILE), StandardCopyOption.REPLACE_EXISTING);
        AppHost.launch();
        // 3 is the state this test waits for when no update is sent; 30 seconds is the limit.
        assertTrue(AppHost.runUntil(() -> DSACamera.getInstance().GetUpdateState() == 3, Duration.ofSeconds(30)));
        assertFalse(new File(DSAPath.BASE_DSA_DAT_DIR, "up.bin").exists());
        assertEquals("0000", app.getDataVersion(0));
    }
}
