/*
 * Launches the app with no GPS replay and waits up to 40 s for the plan reminder to be spoken. It
 * then checks that the due dialog's overlay shows the same text and that the app recorded the card
 * type and the remaining days for the drawer.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimPlanDueTest {

    /** The plan server's card has 5 days left: the due dialog shows and the reminder is spoken. */
    @Test
    public void fiveDaysLeftShowsTheDueDialogAndSpeaks() throws Exception {
        EntryApp app = AppHost.prepare(null);
        AppHost.launch();
        String due = "套餐服务剩余天数为：5天,是否充值？";
        assertTrue(AppHost.runUntil(() -> AppHost.spoken().contains(due), Duration.ofSeconds(40)));
        assertTrue(MyWindowManager.dueDialogIsShowing());
        assertEquals(due, dueText());
        assertEquals("套餐卡", app.simCardType);
        assertTrue(app.restDaysText.startsWith("剩余5天"));
    }

    /** The text of the due dialog's overlay window. */
    static String dueText() throws ReflectiveOperationException {
        // The dueDialog field is static, so get(null) reads it without an instance. Its value is
        // the overlay's root view, which is searched for due_text. SimPlanExpiredTest reuses this
        // helper.
        Field dialog = MyWindowManager.class.getDeclaredField("dueDialog");
        dialog.setAccessible(true);
        View view = (View) dialog.get(null);
        return ((TextView) view.findViewById(R.id.due_text)).getText().toString();
    }
}
