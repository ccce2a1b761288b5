/*
 * Handles the boot-completed broadcast: it loads the saved configuration and, when auto-start is
 * enabled, launches MainActivity in a new task with startmode 2.
 */
package entry.dsa2014;

import ConfigData.DSAConfig;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 开机自启广播接收器  
 * 注意：此广播接收器需要接收系统开机广播，因此就需要有相应的开机自
 * 的权限，切记为app添加android.permission.RECEIVE_BOOT_COMPLETED权限 
 *
 */  
public class BootBroadcastReceiver extends BroadcastReceiver {    

	static final String action_boot="android.intent.action.BOOT_COMPLETED";   
    static final String NAVI_SEND_MATH_RESULT = "NAVI_SEND_MATH_RESULT";        
    static final String WALLPAPER_CHANGED = "WALLPAPER_CHANGED";
    static final String REQUEST_WALLPAPER_PATH = "REQUEST_WALLPAPER_PATH";          
    static final String UPDATE_APK = "zenlane.UDATE_APK";        
    static final String UPDATE_FILE = "/mnt/external_sd/update";	                  
	/**
	 * Static, so it persists across broadcasts while the process lives, but each boot broadcast
	 * overwrites it before use.
	 */
	static boolean autoStart = true;

	  
    @Override   
    public void onReceive(Context context, Intent intent) {   
        if (intent.getAction().equals(action_boot)){      
        	Log.i("BootBroadcastReceiver", "action_boot");

        	// If the configuration cannot be parsed, defaults are written out and auto-start is
        	// taken as on.
        	if (DSAConfig.ParseJson()) {
        		autoStart = DSAConfig.bAutoStart;
        	} else {
        		DSAConfig.StringToJson();
        		autoStart = true;
        	}
        	
        	if (autoStart) {
            	Log.i("BootBroadcastReceiver", "startActivity");
	            ComponentName comp = new ComponentName("entry.dsa2014",   
	                    "entry.dsa2014.MainActivity");   
	            Intent it = new Intent();   
	            it.setComponent(comp);
	            it.putExtra("startmode", 2);
	            // NEW_TASK is needed because the receiver's context is not an activity.
	            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	            context.startActivity(it);     
        	}
       }         
    }  
  
}
