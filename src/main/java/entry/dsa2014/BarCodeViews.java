/*
 * Builds an overlay view that shows the device IMEI as text and as a Code 128 barcode, and removes
 * itself through MyWindowManager when a touch lands outside it.
 */
package entry.dsa2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ZxingUtils;

public class BarCodeViews extends RelativeLayout  {
    private Context mContext;
    private TextView devices_id_txt;
    private ImageView barcode_bg;
    private ImageView barcode_image;
    public int mcodeViewX = 24;
    public int mcodeViewY = 71;
    public int viewHeight = 352;
    public int viewWidth = 504;

    public BarCodeViews(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.code_view5inch, this);

        findViewById(R.id.code_view_5inch);

        barcode_bg = (ImageView) findViewById(R.id.barcode_bg);
        barcode_image = (ImageView) findViewById(R.id.barCode_image);
        devices_id_txt = (TextView) findViewById(R.id.devices_id);
        devices_id_txt.setText(EntryApp.IMEI);

        barcode_bg.setAlpha(0.8f);

        Bitmap bitmap = null;

        if (EntryApp.IMEI != null) {
            // The barcode is drawn viewWidth (504) pixels wide and 85 high; with no IMEI the image
            // view keeps its layout default.
            bitmap = ZxingUtils.Code128Encoder(EntryApp.IMEI, viewWidth, 85);
        }


        if (bitmap != null) barcode_image.setImageBitmap(bitmap);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_OUTSIDE arrives only if the hosting window asks for outside touches; the
            // event is passed on to the superclass either way.
            case MotionEvent.ACTION_OUTSIDE:
                if (MyWindowManager.codeViewIsShowing()) {
                    MyWindowManager.removeCodeView(mContext);
                }
                break;

        }
        return super.onTouchEvent(event);
    }



}
