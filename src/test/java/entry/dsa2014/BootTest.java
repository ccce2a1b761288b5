/*
 * Sends BOOT_COMPLETED with autostart on or off and checks the activity the receiver starts. On,
 * MainActivity should start with startmode 2; off, nothing should start.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import ConfigData.DSAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private static Intent boot(boolean autoStart) {
        Application app = RuntimeEnvironment.getApplication();
        DSAConfig.bAutoStart = autoStart;
        DSAConfig.StringToJson();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns null if the receiver started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void autoStartOnLaunchesTheMainScreenInBootMode() {
        Intent started = boot(true);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // getIntExtra falls back to 0, so an intent without startmode fails this check.
        assertEquals(2, started.getIntExtra("startmode", 0));
    }

    @Test
    public void autoStartOffLaunchesNothing() {
        assertNull(boot(false));
    }
}
