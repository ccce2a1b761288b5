/*
 * Reacts to a broadcast by reading the current Wi-Fi and mobile network states. When Wi-Fi or
 * mobile is connected and EntryApp.isSendQuery is false, it broadcasts
 * "dsa.com.action.Send_Query". A connected Wi-Fi also starts the UpdateApk service. The branches
 * are tested in order, so a connected mobile network reaches the first branch only while Wi-Fi is
 * present but not connected.
 */
package entry.dsa2014;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

public class NetworkBroadcast extends BroadcastReceiver {

	private final static String TAG = "NetworkBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Devices without a radio of this type return no info
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		State mobileState = mobileInfo != null ? mobileInfo.getState() : null;

		// The active network info is only logged; the decisions below use the two per-type states.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		Log.i(TAG, "Active NetWorkInfo " + info);

		// Mobile connected while Wi-Fi exists but is not connected.
		if (wifiState != null && mobileState != null
				&& State.CONNECTED != wifiState
				&& State.CONNECTED == mobileState) {
			Log.i(TAG, "NetWork CONNECTED");
			if (!EntryApp.isSendQuery) {
				Intent it = new Intent();
				it.setAction("dsa.com.action.Send_Query");
				context.sendBroadcast(it);
			}

		} else if (wifiState != null && mobileState != null
				&& State.CONNECTED != wifiState
				&& State.CONNECTED != mobileState) {

			Log.i(TAG, "No NetWork CONNECTED");

		} else if (wifiState != null && State.CONNECTED == wifiState) {
			Log.i(TAG, "WIFI  CONNECTED " + EntryApp.isSendQuery);
			if (!EntryApp.isSendQuery) {
				Intent it = new Intent();
				it.setAction("dsa.com.action.Send_Query");
				context.sendBroadcast(it);
			}
			Intent it = new Intent(context, UpdateApk.class);
			context.startService(it);
		} else if (wifiState == null && mobileState != null
				&& State.CONNECTED == mobileState) {
			Log.i(TAG, " MOBILESTATE CONNECTED");
			if (!EntryApp.isSendQuery)

			{
				Intent it = new Intent();
				it.setAction("dsa.com.action.Send_Query");
				context.sendBroadcast(it);
			}
		}
	}
}
