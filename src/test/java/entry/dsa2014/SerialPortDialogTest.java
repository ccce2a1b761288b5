/*
 * Opens About, taps its serial-port row and works the dialog fragment's two wheels. It then
 * presses OK and checks both DSAConfig's port field and the JSON written to config.ini.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ConfigData.DSAConfig;
import org.winplus.serial.utils.SerialPortFinder;
import wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialPortDialogTest {
    /** A device of the test's own, so that the port list is never empty. */
    private static final File DEVICE = new File("/dev/ttyDSA9");

    @After
    public void removeDevice() {
        // The file is deleted after each test so it does not stay in /dev for later tests.
        DEVICE.delete();
    }

    /** About's serial-port row opens the dialog; OK saves the chosen port and baud rate. */
    @Test
    public void savesTheChosenPortAndBaudRate() throws Exception {
        AppHost.prepare(null);
        DEVICE.createNewFile();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutScreenTest.rows(about).get("串口设置").performClick();
        // Idling the main looper lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = about.getFragmentManager().findFragmentByTag("SerialPortFragment").getView();
        // The port wheel is set by the index of ttyDSA9 in SerialPortFinder's list, so the wheel
        // has to list devices in that same order.
        List<String> ports = Arrays.asList(new SerialPortFinder().getAllDeviceNames());
        ((WheelView) dialog.findViewById(R.id.serial_port_name)).setCurrentItem(ports.indexOf("ttyDSA9"));
        WheelView baud = dialog.findViewById(R.id.baudrate_num);
        // The baud wheel starts at item 12. Item 16 is the one saved as 115200, as the config
        // check below shows.
        assertEquals(12, baud.getCurrentItem());
        baud.setCurrentItem(16);
        dialog.findViewById(R.id.serial_ok_btn).performClick();
        assertEquals("ttyDSA9", DSAConfig.zRadarPort);
        String config = new String(Files.readAllBytes(new File(DSAConfig.filePath + "/config.ini").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(config, config.contains("\"zRadarPort\":\"ttyDSA9\"") && config.contains("\"mRadarBaudRate\":115200"));
    }
}
