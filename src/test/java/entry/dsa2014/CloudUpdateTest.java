/*
 * Launches on the default camera data, so the stub cloud sends its update. The test waits for
 * update state 2 and then checks that up.bin was stored byte for byte and that data version 0
 * became "1002". It also checks the connection message was spoken and the cloud icon shows its on
 * drawable.
 */
package entry.dsa2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import DataControl.DSACamera;
import datautil.DSAPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudUpdateTest {

    /** Registered with the card's ids, the app fetches up.bin block by block and loads it; the cloud icon turns on. */
    @Test
    public void fetchesTheUpdateAndLoadsIt() throws Exception {
        EntryApp app = AppHost.prepare(CloudUpdateTest.class.getResourceAsStream("/nmea/drive.nmea"));
        MainActivity main = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> DSACamera.getInstance().GetUpdateState() == 2, Duration.ofSeconds(30)));
        // The stored file must equal the stub's up.bin exactly, so a lost or reordered block fails
        // here.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/up.bin")),
                Files.readAllBytes(new File(DSAPath.BASE_DSA_DAT_DIR, "up.bin").toPath()));
        assertEquals("1002", app.getDataVersion(0));
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains("连接示例云成功"), Duration.ofSeconds(10)));
        // getCreatedFromResId reports which drawable resource the status view's background was
        // built from.
        assertEquals(R.drawable.dsa_cloud_on,
                shadowOf(main.findViewById(R.id.dsa_cloud_status).getBackground()).getCreatedFromResId());
    }
}
