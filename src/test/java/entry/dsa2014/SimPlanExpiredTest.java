/*
 * Sets the card number in start.iccid before prepare and launch, then waits up to 40 s for the
 * expired reminder to be spoken. It checks the dialog text through SimPlanDueTest.dueText() and
 * the restDaysText kept for the drawer.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimPlanExpiredTest {

    /** A card whose year ran out: the expired reminder, and "已过期" for the drawer. */
    @Test
    public void anExpiredPlanGetsTheExpiredText() throws Exception {
        System.setProperty("start.iccid", "89860000000000000020");
        EntryApp app = AppHost.prepare(null);
        AppHost.launch();
        String due = "套餐服务已过期，是否充值";
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains(due), Duration.ofSeconds(40)));
        assertEquals(due, SimPlanDueTest.dueText());
        assertEquals("已过期", app.restDaysText);
    }
}
