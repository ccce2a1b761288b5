/*
 * Wraps gesture codes and air-purifier bundles in Android broadcast intents. The Context is a
 * static field, so once any instance is built with a context, every instance sends through it,
 * including those made with the no-argument constructor. Until then, sends are only logged.
 */
package datautil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SendMCUData {
	private static  final String Tag = "SendToDaXun";
		
	private static Context context;
	public SendMCUData (Context context){
		SendMCUData.context = context;
	}
	public SendMCUData (){
		super();
	}
	/***************************************免唤醒手势识别*****************************************************/
	public void SendGesture(String action,int gesture){
		Intent intent = new Intent(action);
		intent.putExtra("Gesture", gesture);
		if (context != null) {
			context.sendBroadcast(intent);
		}else {
			Log.i(Tag,"context == null");
		}
	}	
	
	
	
	/***************************************空气净化器*******************************************************/
	public  void SendAirData(String action,Bundle bundle){
		Intent intent = new Intent(action);
		// Like gestures, air data is dropped and logged when no context has been set yet.
		if (bundle != null) {
			intent.putExtras(bundle);
			if (context != null) {
				context.sendBroadcast(intent);
			}else {
				Log.i(Tag,"context == null");
			}
		}else {
			Log.e(Tag, "Send AirData Error!");
		}
	}
}
