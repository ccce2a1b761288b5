/*
 * Shows a floating radar icon that can be dragged, with its picture and placement driven by
 * broadcasts. The constructor registers a receiver for five actions and builds the view hidden.
 * setParams must be given the window layout params before anything shows, moves or drags the icon,
 * because each of those steps writes into them and passes them to the WindowManager. A RADAR_SHOW
 * broadcast picks the icon from the signal strength and places it at the saved position in the
 * main activity, or at the right-side x in MinMainWindow. Dragging saves the new position through
 * SPUtils, and createView reads it back on the next start.
 */
package entry.dsa2014;

import ConfigData.DSAConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import util.D_Log;
import util.SPUtils;

//状态栏暂时无法获取
public class RadarFloat  extends LinearLayout {
	
	public static final String RADAR_SHOW = "RADAR_SHOW";// 雷达显示
	public static final String RADAR_HIDE = "RADAR_HIDE";// 雷达隐藏
	private static final String Tag = "RadarFloat";
	
	private boolean DEBUG = true;
	
	private ImageView rf_pic;
	WindowManager  mWindowManager;
	WindowManager.LayoutParams wmParams;
	public int floatx = 0;
	public int floaty = 50;
	private int floatwidth = 154;
	private int floatheight = 154;
	/**
	 * The value is static and cached per process; 0 means it has not been read yet, or that the
	 * read failed.
	 */
	private static int statusBarHeight;
	public float xInView;
	public float yInView;
	public float xInScreen;
	public float yInScreen;
	
	public int viewHeight = 0;
	public int viewWidth = 0;
	
	private int minfloatx = 889;//横屏幕雷达测速图标的靠有边的x坐标
	
	LinearLayout mFloatLayout;
	private RadarReceiver radarReceiver;
	/**
	 * Set from each RADAR_SHOW broadcast; the values 1 to 3 select distinct icons.
	 */
	private int RFSingnalStrenth = 0;
	
	private Context mContext;
	
	
	public RadarFloat(Context context)
	{
		super(context);
		mContext  = context;
		
		radarReceiver = new RadarReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RADAR_SHOW);
		filter.addAction(RADAR_HIDE);
		filter.addAction("radar.ui.point.resume");
		filter.addAction("radar.ui.point.update");
		filter.addAction("radar.ui.point.top.right");
		// This registration lives as long as the context unless onDestroy is called to unregister
		// it.
		context.registerReceiver(radarReceiver, filter);
		
		
				
		createView();
		
		
	}
	
	public void setParams(WindowManager.LayoutParams params)
	{
		wmParams = params;
	}
	
		
	public void createView()
	{
		// Only radarX is checked because saveRadarPosition always writes both keys together.
		if (SPUtils.contains(mContext, "radarX"))
		{
			floatx = (Integer)SPUtils.get(mContext, "radarX", 0);
			floaty = (Integer)SPUtils.get(mContext, "radarY", 0);
		}else
		{
			//初始化场地雷达的位置
			floatx = DSAConfig.mRoadLayoutX + 151-77;
			// A warning-image y of 0 is treated as unset and replaced by 89.
			if (DSAConfig.mWarnImageY == 0)
			{
				floaty = 89;
			}else {
				floaty = DSAConfig.mWarnImageY;
			}
		}
		
		viewHeight = 100;
		viewWidth = 100;
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
		
		// With this view as the root and attach on, inflate returns the root, so mFloatLayout is
		// this RadarFloat and hiding it hides the whole icon.
		mFloatLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.float_view,  this);
		
		rf_pic = (ImageView)findViewById(R.id.rfbmp);
		// The icon starts hidden; only updateFloat or updatePoint makes it visible.
		mFloatLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN records where the finger sits inside the view, so that later moves keep
			// that same offset instead of snapping the corner to the finger.
			xInView = event.getX();
			yInView = event.getY();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			//自由拖动
			updateViewPosition();	
			break;
		case MotionEvent.ACTION_UP:
			
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public int getStatusBarHeight()
	{
		if (statusBarHeight == 0)
		{
			try
			{
				// Reads the status bar height through reflection on the platform's internal
				// dimension class; on any caught exception the cache stays 0 and 0 is returned.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object object = c.newInstance();
				Field field = c.getField("status_bar_height");
				int dimenId = (Integer) field.get(object);
				statusBarHeight = getResources().getDimensionPixelSize(dimenId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} 
		}
		
		return statusBarHeight;
	}
	
	public void updateViewPosition()
	{
		// The window corner is the finger's screen position minus the offset inside the view; a
		// touch at (20,30) inside, dragged to raw (500,400), gives (480,370).
		floatx = (int)(xInScreen-xInView);
		floaty = (int)(yInScreen-yInView);
		
		
		wmParams.x = floatx;
		wmParams.y = floaty;
		
		// updateViewLayout needs this view to already be added to the window manager.
		mWindowManager.updateViewLayout(this, wmParams);
		
		// The position is saved on every move event, so the last dragged spot is the one restored
		// by createView.
		saveRadarPosition();
	}
	
	//保存雷达的位置到sharedpreference.xml中，在进入系统的时候会加载，以确定初始化的位置
		public void saveRadarPosition()
		{
			SPUtils.put(mContext, "radarX", floatx);
			SPUtils.put(mContext, "radarY", floaty);
		}
		
	 private void removeView()
	    {
	    	if (mFloatLayout != null)
	    	{
	    		mWindowManager.removeView(mFloatLayout);
	    	}
	    }


	 public void onDestroy() {
		 
		    // The view is removed through MyWindowManager before the receiver is unregistered.
		    MyWindowManager.removeRadarView(mContext);
		    
			mContext.unregisterReceiver(radarReceiver);
			
			if (DEBUG) Log.i(Tag, "Float onDestroy()");
		}
	 
	 public void HideFloat()
	    {
	    	mFloatLayout.setVisibility(View.GONE);
	    }
	 
	//切换到其他界面暂时移除雷达浮标
	    public void updatePoint(int px, int py)
	    {
	    	// While MainActivity.bRadarShow is false, both the position and the visibility are
	    	// left untouched.
	    	if (MainActivity.bRadarShow)
	    	{
	    		// The icon is shown only in the main activity or MinMainWindow and is hidden
	    		// everywhere else.
	    		if (MainActivity.ismainactivity || MinMainWindow.isInMainWindow)
		    	{
		    		mFloatLayout.setVisibility(View.VISIBLE);
		    		wmParams.x = px;
		    		wmParams.y = py;
		    		mWindowManager.updateViewLayout(this, wmParams);
		    	}else {
					HideFloat();
				}
	    	}
	    }
	    
	    public void setFloatx(int fx)
	    {
	    	floatx = fx;
	    }
	    
	    public void setFloaty(int fy)
	    {
	    	floaty = fy;
	    }
	    
	    public void updateTopRight()
	    {
	    	// With right gravity, wmParams.x counts from the right edge of the screen instead of
	    	// the left.
	    	wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
	    	mWindowManager.updateViewLayout(mFloatLayout, wmParams);
	    }
	    
	public class RadarReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			
			if (action.equals(RADAR_SHOW))
			{
				Bundle bundle = intent.getExtras();
				// A missing extra reads as 0, which updateFloat shows with the warn_201 icon.
				RFSingnalStrenth = bundle.getInt("RFSingnalStrenth");
				
				if (MainActivity.ismainactivity)
				{
					D_Log.i("floatx = "+floatx+" floaty = "+floaty+" roadx = "+DSAConfig.mRoadLayoutX);
					updateFloat( floatx, floaty, floatwidth, floatheight,RFSingnalStrenth);
				}else if (MinMainWindow.isInMainWindow)
				{
					D_Log.i("11floatx = "+floatx+" floaty = "+floaty);
					// In MinMainWindow the fixed right-side x replaces the saved floatx, while
					// floaty is kept.
					updateFloat( minfloatx, floaty, floatwidth, floatheight,RFSingnalStrenth);
				}else {
					mFloatLayout.setVisibility(View.GONE);
				}
				
				if (DEBUG) Log.i(Tag , "RadarReceiver  " + RADAR_SHOW + RFSingnalStrenth);
			}
			else if (action.equals(RADAR_HIDE))
			{
				if (DEBUG) Log.i(Tag , "RadarReceiver  " + RADAR_HIDE);
				HideFloat();
			}else if (action.equals("radar.ui.point.resume"))
			{
				// Resume places the icon at the saved x, while update uses the right-side x.
				updatePoint( floatx, floaty);
			}else if (action.equals("radar.ui.point.update")) {
				updatePoint(minfloatx , floaty);
			}else if (action.equals("radar.ui.point.top.right")) {
				HideFloat();
			}
			
		}
		
	}
	
	 
	    public void updateFloat(int x, int y,int FloatWidth, int FloatHeight,int  SingnalStrenth)
	    {
	    	
	    	mFloatLayout.setVisibility(View.VISIBLE);
	    	// Strengths 1, 2 and 3 map to warn_201, warn_202 and warn_203; any other value,
	    	// including 0, falls back to warn_201.
	    	switch (SingnalStrenth)
			{
			case 1:
			{
				rf_pic.setBackgroundResource(R.drawable.warn_201);
			}
				break;
			case 2:
			{
				rf_pic.setBackgroundResource(R.drawable.warn_202);
			}
				break;
			case 3:
			{
				rf_pic.setBackgroundResource(R.drawable.warn_203);
			}
				break;
			default:
			{
				
				rf_pic.setBackgroundResource(R.drawable.warn_201);
			}
				break;
			}
	    	
	    	wmParams.x = x;
			wmParams.y = y;
			// Callers pass floatwidth and floatheight, so the window is set to 154 by 154.
			wmParams.width = FloatWidth;
			wmParams.height = FloatHeight;
			
			mWindowManager.updateViewLayout(this, wmParams);
			
			
	    }

}
