/*
 * Replays the drive through a section-speed zone, sampling the zone panel's visibility and the
 * average-speed text on each poll until the leaving prompt has been spoken. The samples, the
 * spoken prompts and the broadcast area events are then checked against the zone's expected
 * course.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionZoneTest {

    /** Through the section-speed zone: its panel with a rising average, the end prompts, area.show then area.hide, and the suggested speed. */
    @Test
    public void zoneShowsItsPanelAndPromptsTheEnd() throws Exception {
        AppHost.prepare(SectionZoneTest.class.getResourceAsStream("/nmea/drive.nmea"));
        AppHost.speedup = 3;
        MainActivity main = AppHost.launch().get();
        View panel = main.findViewById(R.id.area_group);
        TextView avg = main.findViewById(R.id.avg_speed_txt);
        List<Integer> averages = new ArrayList<>();
        List<Boolean> panelShown = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            // Only the digits are kept, so "57km/h" becomes 57. A value is added only when it
            // differs from the last one kept, which gives a list of changes rather than one entry
            // per poll.
            String text = avg.getText().toString().replaceAll("[^0-9]", "");
            if (!text.isEmpty() && (averages.isEmpty() || averages.get(averages.size() - 1) != Integer.parseInt(text))) {
                averages.add(Integer.parseInt(text));
            }
            if (panelShown.isEmpty() || panelShown.get(panelShown.size() - 1) != (panel.getVisibility() == View.VISIBLE)) {
                panelShown.add(panel.getVisibility() == View.VISIBLE);
            }
            return AppHost.spoken().contains("已离开区间测速路段");
        }, Duration.ofSeconds(60)));
        // Hidden, shown, hidden: the panel appeared once and went away after the zone.
        assertEquals(List.of(false, true, false), panelShown);
        assertTrue(averages.get(averages.size() - 1) > averages.get(0) + 5);
        List<String> spoken = AppHost.spoken();
        assertTrue(spoken.indexOf("100米后离开区间测速路段") < spoken.indexOf("已离开区间测速路段"));
        // With a null key, broadcasts yields the action names, so the show and hide lists are
        // joined to check that both kinds were sent.
        List<Object> area = AppHost.broadcasts("android.dsa.view.send.area.show", null);
        area.addAll(AppHost.broadcasts("android.dsa.view.send.area.hide", null));
        assertTrue(area.contains("android.dsa.view.send.area.show") && area.contains("android.dsa.view.send.area.hide"));
        // Slower than the limit so far, the car may drive the rest at the limit.
        List<Object> suggested = AppHost.broadcasts("android.dsa.view.send.area.show", "sugSpeed");
        assertEquals(60, suggested.get(suggested.size() - 1));
    }
}
