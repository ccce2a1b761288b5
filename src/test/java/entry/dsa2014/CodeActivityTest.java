/*
 * Builds the code screen after preparing the app with no NMEA stream. It then checks that the
 * device number shows up twice: once as the text view's string and once as the image view's
 * barcode. The barcode is read back through ZXing and must decode to the same fifteen digits.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    /** "二维码和设备号": the IMEI as text and as a barcode that reads back as the IMEI. */
    @Test
    public void showsTheImeiAsTextAndBarcode() throws Exception {
        AppHost.prepare(null).getSIMID();
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        assertEquals("860000000000001", ((TextView) code.findViewById(R.id.code_sn_text)).getText().toString());
        // The bitmap's ARGB pixels are copied row by row with a stride equal to its width, so a
        // 200 by 50 image fills 10000 ints. RGBLuminanceSource turns them into luminance and
        // HybridBinarizer into black and white, and then MultiFormatReader looks for a barcode.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.devices_bar_code)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)));
        assertEquals("860000000000001", new MultiFormatReader().decode(image).getText());
    }
}
