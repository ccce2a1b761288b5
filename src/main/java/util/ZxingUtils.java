/*
 * Renders text as a barcode bitmap with zxing. encode builds the bit matrix with UTF-8 and a
 * one-module margin, then paints each module black or white. Code128Encoder and QRCodeEncoder
 * choose the format, and QRCodeEncoder may draw a logo over the result.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/** Barcode bitmaps through zxing; null when the contents can't be encoded. */
public class ZxingUtils {

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            // The bitmap takes the matrix's own size, which can be larger than the width and
            // height asked for.
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            D_Log.i("barcode: " + e);
            return null;
        }
    }

    public static Bitmap Code128Encoder(String contents, int width, int height) {
        return encode(contents, BarcodeFormat.CODE_128, width, height);
    }

    /** A QR code of contents, with the logo drawn at its centre when one is given. */
    public static Bitmap QRCodeEncoder(String contents, Bitmap logo, int width, int height) {
        Bitmap qr = encode(contents, BarcodeFormat.QR_CODE, width, height);
        if (qr != null && logo != null) {
            // A bitmap made from a pixel array is immutable, so the canvas needs a mutable copy.
            qr = qr.copy(Bitmap.Config.ARGB_8888, true);
            // Example: a 300 by 300 code with a 60 by 60 logo draws the logo at (120, 120).
            new Canvas(qr).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        }
        return qr;
    }
}
