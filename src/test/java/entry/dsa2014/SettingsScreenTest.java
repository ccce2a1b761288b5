/*
 * Checks the settings screen against setting.xml in both directions: stored values are shown on
 * open, and changes are written back and shown again after the screen is finished and reopened.
 * The file is removed before each test, so the second test sees a first start, and the file it
 * reads afterwards is the one the screen made.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ConfigData.ConfigDataManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The drawer's "DSA设置" screen: DSASettingNewActivity with SettingFragment over setting.xml. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * The path comes from ConfigDataManage, so the test reads and writes the same file the app
     * uses.
     */
    private static final File SETTINGS = new File(ConfigDataManage.SETTING_FILE);

    @Before
    public void removeSettings() {
        SETTINGS.delete();
    }

    /** Opens the screen and waits for its loader thread to fill the widgets. */
    private static DSASettingNewActivity open() throws InterruptedException {
        ActivityController<DSASettingNewActivity> c = Robolectric.buildActivity(DSASettingNewActivity.class).setup();
        TextView mute = c.get().findViewById(R.id.strmutespeed);
        // The values arrive from a loader thread, so each round pairs a real 20 ms sleep with 20
        // ms of main-looper time. There are at most 250 rounds, about 5 s, after which the
        // activity is returned even if the field is still empty.
        for (int i = 0; i < 250 && mute.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return c.get();
    }

    private static String text(DSASettingNewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredValuesAndKeepsAChangeAcrossARestart() throws Exception {
        SETTINGS.getParentFile().mkdirs();
        // Each flag is 0 or 1, and each Idx picks a label. MuteSpeedIdx 3 shows 50公里, FlowModeIdx
        // 1 shows 40公里以上提示 and CameraModeIdx 1 shows 超速播报, as asserted below.
        Files.write(SETTINGS.toPath(), ("<?xml version='1.0' encoding='UTF-8' ?><DSASettingInfo><ForeignCar>1</ForeignCar>"
                + "<NumberLimit>0</NumberLimit><JayWalk>0</JayWalk><SafeInfo>1</SafeInfo><FixSpeed>0</FixSpeed>"
                + "<MuteSpeedIdx>3</MuteSpeedIdx><FlowModeIdx>1</FlowModeIdx><CameraModeIdx>1</CameraModeIdx></DSASettingInfo>")
                .getBytes(StandardCharsets.UTF_8));
        DSASettingNewActivity screen = open();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkjaywalk)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.checksafeinfo)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.checkfixspeed)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.foreign_car)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.number_limit)).isChecked());
        assertEquals("50公里", text(screen, R.id.strmutespeed));
        assertEquals("40公里以上提示", text(screen, R.id.strflowmode));
        assertEquals("超速播报", text(screen, R.id.strcameramode));

        screen.findViewById(R.id.checkjaywalk).performClick();
        // One press of speedup moves the mute speed from 50公里 to 40公里, the label that index 2
        // gives on a first start.
        screen.findViewById(R.id.speedup).performClick();
        // Finishing and reopening makes the new screen load its values back from the file, so the
        // checks below test what was saved.
        screen.finish();
        screen = open();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkjaywalk)).isChecked());
        assertEquals("40公里", text(screen, R.id.strmutespeed));
    }

    /** On the first start the file is made with its defaults, which the screen shows, and flow mode 2 closes the radar. */
    @Test
    public void firstStartShowsTheDefaultsAndFlowModeTwoClosesTheRadar() throws Exception {
        DSASettingNewActivity screen = open();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("40公里", text(screen, R.id.strmutespeed));
        assertEquals("自动模式", text(screen, R.id.strflowmode));
        // Two presses of modedown take the flow mode from 自动模式 to 关闭, stored as FlowModeIdx 2. The
        // app then broadcasts that the user closed the radar.
        screen.findViewById(R.id.modedown).performClick();
        screen.findViewById(R.id.modedown).performClick();
        assertEquals("关闭", text(screen, R.id.strflowmode));
        assertEquals("dsa.action.radar.user.close",
                AppHost.broadcasts("dsa.action.radar.user.close", null).get(0));
        assertTrue(new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8)
                .contains("<MuteSpeedIdx>2</MuteSpeedIdx><FlowModeIdx>2</FlowModeIdx>"));
    }
}
