/*
 * Opens RechargeActivity for two SIM cards: the default one, and one set through the start.iccid
 * system property. For each it checks the notice text and whether a QR image was set.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RechargeActivity: the SIM server's number for the card becomes a QR code of the recharge link. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void defaultCard() {
        // The property is cleared after each test so the next one starts with the default card.
        System.clearProperty("start.iccid");
    }

    /**
     * Prepares the app, calls getSIMID and builds the activity, then waits up to 10 s for the
     * notice text to become non-empty, the sign that an answer has been shown.
     */
    private static RechargeActivity open() throws Exception {
        AppHost.prepare(null).getSIMID();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView notice = recharge.findViewById(R.id.notice_txt);
        assertTrue(AppHost.runUntil(() -> notice.getText().length() > 0, Duration.ofSeconds(10)));
        return recharge;
    }

    @Test
    public void aKnownCardGetsItsQrCode() throws Exception {
        RechargeActivity recharge = open();
        assertEquals("请用手机扫描二维码充值", ((TextView) recharge.findViewById(R.id.notice_txt)).getText().toString());
        assertNotNull(((ImageView) recharge.findViewById(R.id.recharge_qrview)).getDrawable());
    }

    @Test
    public void anUnknownCardIsNotFound() throws Exception {
        System.setProperty("start.iccid", "89860000000000009999");
        RechargeActivity recharge = open();
        assertEquals("未查询到SIM卡号", ((TextView) recharge.findViewById(R.id.notice_txt)).getText().toString());
        assertNull(((ImageView) recharge.findViewById(R.id.recharge_qrview)).getDrawable());
    }
}
