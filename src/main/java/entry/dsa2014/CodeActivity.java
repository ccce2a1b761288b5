/*
 * Shows the device IMEI held by EntryApp as text and as a Code128 barcode drawn 504 by 75. When
 * the IMEI is null, or the encoder returns no bitmap, the related views keep their layout
 * defaults.
 */
package entry.dsa2014;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import util.ZxingUtils;

public class CodeActivity extends Activity {
    private ImageView device_bar_code;
    private TextView snText;
    private TextView tile_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        device_bar_code = (ImageView) findViewById(R.id.devices_bar_code);
        tile_txt = (TextView) findViewById(R.id.dsatitletxt);
        tile_txt.setText(R.string.title_code);
        snText = (TextView) findViewById(R.id.code_sn_text);
        Bitmap mBitmap = null;
        if(EntryApp.IMEI != null) {
            snText.setText(EntryApp.IMEI);
            mBitmap = ZxingUtils.Code128Encoder(EntryApp.IMEI,504,75);
        }
        if(mBitmap != null) {
            device_bar_code.setImageBitmap(mBitmap);
        }
    }


}
