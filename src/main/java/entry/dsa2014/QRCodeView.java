/*
 * Inflates the code_view layout, which holds a large image, into a view of fixed size. When a
 * touch lands outside the view and MyWindowManager reports the code view as showing, the view
 * closes itself through MyWindowManager.
 */
package entry.dsa2014;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class QRCodeView extends LinearLayout {
	
	public int mcodeViewX = 151;
	public int mcodeViewY = 81;
	public int viewHeight = 0;
	public int viewWidth = 0;
	
	private ImageView code_image;
	
	private Context mContext;
	public QRCodeView(Context context)
	{
		super(context);
		mContext= context;
		LayoutInflater.from(context).inflate(R.layout.code_view, this);
		findViewById(R.id.qr_code_view);
		// These sizes are fixed values rather than measured ones.
		viewWidth = 300;
		viewHeight = 352;
		
		code_image = (ImageView) findViewById(R.id.Lcode_large_image);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		// Android delivers ACTION_OUTSIDE only to a window whose layout params ask to watch
		// outside touches.
		case MotionEvent.ACTION_OUTSIDE:
			if (MyWindowManager.codeViewIsShowing())
			{
				MyWindowManager.removeCodeView(mContext);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	
}
