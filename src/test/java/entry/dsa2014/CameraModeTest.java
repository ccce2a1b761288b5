package entry.dsa2014;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import ConfigData.ConfigDataManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraModeTest {

    /** Camera mode "mute under the limit": the zone, reached at 40 under its 60, is not announced; cameras passed too fast still are. */
    @Test
    public void muteUnderTheLimitSilencesOnlyTheAlertUnderTheLimit() throws Exception {
        // Mode index 2 is mute under the limit; the drive runs until the zone is left, so a zone
        // entry would already have been spoken.
        List<String> spoken = AlertSettingsTest.driveWith(() -> ConfigDataManage.getInstance().setiCameraModeIdx(2),
                "已离开区间测速路段");
        assertTrue(spoken.stream().anyMatch(s -> s.contains("有测速照相限速60公里您已超速")));
        assertTrue(spoken.toString(), spoken.stream().anyMatch(s -> s.contains("有闯红灯照相限速50公里您已超速")));
        assertFalse(spoken.stream().anyMatch(s -> s.contains("进入区间测速")));
    }
}
