/*
 * Checks a server-hosted JSON version descriptor against the installed version code, asks the user
 * to update through a dialog on the main activity, downloads the APK with DownloadManager, and
 * hands it to the package installer only if its package name and signatures match this app.
 * Control moves through UpdateHandler messages. onStartCommand posts the first one,
 * checkVersionTask fetches and parses on a worker thread, and its result comes back as a
 * completion or error message. The results live in the shared fields serverUpdateInfo,
 * curVersionCode, manager and receiver. The service stops itself on cancel, on error, when still
 * offline after the retry, and after a download finishes.
 */
package entry.dsa2014;

import android.app.AlertDialog.Builder;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import util.D_Log;
import util.NetUtils;
import util.ToolUtil;

public class UpdateApk extends Service
{
	private static final int GET_UPDATE_INFO = 1;
	private static final int GET_UPDATE_INFO_COMPLETE = 2;
	private static final int UPDATE_CANCEL = 3;
	private static final int START_UPDATE_APK = 4;
	private static final int GET_UPDATE_INFO_ERROR = 5;
	/**
	 * NETWORK_ERROR_DELAY is posted with a 3000 ms delay when the device is offline at start. Its
	 * handler re-sends the literal 1, which must stay equal to GET_UPDATE_INFO.
	 */
	private static final int NETWORK_ERROR_DELAY = 6;
	
	private UpdateHandler updateHandler;
	/**
	 * Set in onStartCommand. It stays 0 if ToolUtil returns null, so any positive server code then
	 * counts as newer.
	 */
	private int curVersionCode;
	/**
	 * Written on the worker thread by parseServerString and read on the main thread once
	 * GET_UPDATE_INFO_COMPLETE arrives.
	 */
	private UpdateInfo serverUpdateInfo;
	
	
	public void onCreate(){  	
		// Built with no Looper argument inside onCreate, so it binds to the main looper, and
		// Toasts and the dialog run on that thread.
		updateHandler=new UpdateHandler();
		serverUpdateInfo = new UpdateInfo();
		D_Log.i("UpdateAPK onCreate()");
		super .onCreate();  
	} 
	
	/**
	 * Runs on the checkVersionTask thread. All fields are set before the completion message is
	 * posted. A missing key or malformed JSON posts GET_UPDATE_INFO_ERROR instead, which stops the
	 * service.
	 */
	private void parseServerString(String content){
		
       try {  
            JSONObject jsonObject = new JSONObject(content);  
            
            serverUpdateInfo.setVersionName((String) jsonObject.get("szVersionName"));
            serverUpdateInfo.setVersionCode(jsonObject.getInt("mVersionCode"));
            serverUpdateInfo.setDescription((String) jsonObject.get("szDescription"));
            serverUpdateInfo.setSize((String) jsonObject.get("szSize"));
            
            updateHandler.sendEmptyMessage(GET_UPDATE_INFO_COMPLETE);
            
        } catch (JSONException e) {
        	updateHandler.sendEmptyMessage(GET_UPDATE_INFO_ERROR);
            e.printStackTrace();  
        }
	}
	
	@Override  
	public IBinder onBind(Intent intent){
	    return null;   
	}
	
	class UpdateHandler extends Handler{  
		public void handleMessage(Message msg){    	              
			super .handleMessage(msg);  
			switch (msg.what){  
			case GET_UPDATE_INFO:     
				//获取服务器上更新信息	
				new Thread(checkVersionTask).start();				
				break;  
			case GET_UPDATE_INFO_COMPLETE:
				//提示用户更新
				D_Log.i(serverUpdateInfo.toString());
				// For example, a server code of 5 against an installed 4 opens the dialog. A
				// server code of 4 against 4 only shows the up-to-date toast, and the service
				// keeps running.
				if(serverUpdateInfo.getVersionCode()>curVersionCode){
					showUpdateDialog();	
				}else{
					Toast.makeText(getApplicationContext(),"当前已是最新版",Toast.LENGTH_SHORT).show();
				}
				break;
			case START_UPDATE_APK:
				
				//下载输入更新
				initDownManager();	
				break;
			case UPDATE_CANCEL:
				UpdateApk.this.stopSelf();
				break;
			case GET_UPDATE_INFO_ERROR:
				UpdateApk.this.stopSelf();
				break;
				
			case NETWORK_ERROR_DELAY:
				
				// There is only one retry: connectivity is checked once more after the delay, and
				// if the device is still offline the service stops.
				if(NetUtils.isConnected(UpdateApk.this)){
                	updateHandler.sendEmptyMessage(1);
                }else{
                	UpdateApk.this.stopSelf();
                }
				break;
			default:  
			break;  
			}  
		}  
	}  
	
	
	Runnable checkVersionTask = new Runnable(){  	       
		public void run(){  			
			String  url = "http://updates.example/Public/Uploads/Android/dsa2014_apk_version.txt";			
			String serverStr = ToolUtil.getServerVersion(url);			
			// A null response from ToolUtil is handled like a parse failure.
			if(null ==serverStr){	
				updateHandler.sendEmptyMessage(GET_UPDATE_INFO_ERROR);
				return;
			}
			parseServerString(serverStr);
		}  
	};  
	
	
	private void initDownManager(){		
		manager  = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);  
		
		receiver = new DownloadCompleteReceiver();  
		// The transfer runs inside DownloadManager, and the file is saved under a fixed name in
		// this app's external Downloads files directory.
		Request down = new Request(Uri .parse("http://updates.example/Public/Uploads/Android/DSA2014.apk"));  
		down.setAllowedNetworkTypes(Request .NETWORK_MOBILE | Request .NETWORK_WIFI);  
		down.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
		                                        down.setVisibleInDownloadsUi(true);  		
		                                        down.setDestinationInExternalFilesDir(UpdateApk.this ,Environment.DIRECTORY_DOWNLOADS,"DSA2014.apk");
		                                        manager .enqueue(down);      		                                     
		                                        // The receiver is registered only after the enqueue
		                                        // and is kept in a field so that onDestroy can
		                                        // unregister it.
		                                        registerReceiver(receiver, new IntentFilter(DownloadManager .ACTION_DOWNLOAD_COMPLETE)); 
	}
	
	
	DownloadManager manager; 
	DownloadCompleteReceiver receiver;
	
	/**
	 * Finds the local path of the download by its id and reads the archive's package info with
	 * signatures. It returns true only when the package name equals this app's and the signature
	 * arrays equal the installed app's, compared in order. A missing row, path, archive info or
	 * signature array yields false.
	 */
	private boolean isSignedLikeThisApp(long downId){
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(downId));
		if(c == null){
			return false;
		}
		String local = null;
		try {
			if(c.moveToFirst()){
				local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			}
		} finally {
			c.close();
		}
		if(local == null){
			return false;
		}
		String path = Uri.parse(local).getPath();
		if(path == null){
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)){
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	class DownloadCompleteReceiver extends BroadcastReceiver  {  

		public void onReceive(Context context ,Intent intent){    
			Uri uri ;
			if (intent.getAction().equals(DownloadManager .ACTION_DOWNLOAD_COMPLETE)){
				           long downId = intent.getLongExtra(DownloadManager .EXTRA_DOWNLOAD_ID,-1);
				try {
					((EntryApp)getApplication()).mCSysCtrl.saveDriveInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				uri = manager .getUriForDownloadedFile(downId);  		                                           
				// A failed check nulls the uri, so installAPK takes its failure branch instead of
				// launching the installer.
				if(uri != null && !isSignedLikeThisApp(downId)){
					uri = null;
				}
				installAPK(uri); 
				stopSelf();
			 }  
		}   
		private void installAPK(Uri uri){  
			D_Log.i("installAPK -- <> "+uri);
			if(uri!=null){	
				Intent intents = new Intent();  
				intents.setAction("android.intent.action.VIEW");   
				intents.setDataAndType(uri, "application/vnd.android.package-archive");           
				// NEW_TASK is required when an activity is started from a non-Activity context
				// such as this service.
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				startActivity(intents);  
			}else{
				Toast.makeText(UpdateApk.this,"下载失败！",Toast.LENGTH_SHORT).show();     
		    	stopSelf();		
			}
		}  
	}  
	
	@Override  
	public int onStartCommand(Intent intent, int flags, int startId){

		UpdateInfo info = ToolUtil.getVersionCode(UpdateApk.this);
		if(null !=info){
			curVersionCode = info.getVersionCode();
		}
		
		if(NetUtils.isConnected(UpdateApk.this)){
			updateHandler.sendEmptyMessage(GET_UPDATE_INFO);
		}else{
			updateHandler.sendEmptyMessageDelayed(NETWORK_ERROR_DELAY,3000);
		}
		
		return super .onStartCommand(intent, flags, startId);  
	}  

	
	public void showUpdateDialog(){  		
		
		// The dialog needs an Activity context. If there is no main activity, nothing is shown and
		// no message is posted.
		Context mContext = ((EntryApp)getApplication()).getMainActivity();
		if(mContext !=null){
			Builder builder = new Builder(mContext);
			builder.setTitle("更新提示");
			builder.setMessage("软件有新版本描述：\n"+serverUpdateInfo.getDescription()
					+"\n软件大小："+serverUpdateInfo.getSize()+"，建议在WIFI下进行更新");
			// The dialog cannot be dismissed with back, so only the two buttons end it, and each
			// posts a handler message.
			builder.setCancelable(false);
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateHandler.sendEmptyMessage(START_UPDATE_APK);
				}
			});		
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateHandler.sendEmptyMessage(UPDATE_CANCEL);
				}
			}).show();
		}
	}
	
	public void onDestroy(){
		D_Log.i("UpdateAPK onDestroy()");
		// The receiver is non-null only after a download was started, and unregistering a receiver
		// that was never registered would throw.
		if(null !=receiver){
			unregisterReceiver(receiver);
		}
		super .onDestroy(); 
	}
}
