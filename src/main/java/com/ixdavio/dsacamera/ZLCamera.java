/*
 * Adds Android-side services to the native camera layer: it keeps the last update date and
 * position in SQLite, runs a socket-based data update on background threads, fetches traffic and
 * weather text over HTTP, and builds position report strings. CameraInit2 must run first, because
 * it sets the context and file paths and loads the saved parameters that CameraSearch2 later
 * compares against. Each CameraSearch2 call copies the fix into CurGps, appends its speed to a
 * 30-slot history and may start UpdateTask. The socket exchange writes through OnSendData and
 * reads through ReadFromServer, which advances step and UpdateState. The netstate, trafficstate
 * and weatherstate flags are set to 1 while a worker runs and are checked before another one is
 * launched.
 */
package com.ixdavio.dsacamera;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class  ZLCamera extends ZLCameraJNI {
	/**
	 * Values returned by GetUpdateState; ReadFromServer and Update assign the literals 1, 2 and 3,
	 * which equal CONNECTED, UPDATED and NOUPDATE.
	 */
	public static final int STATE_OFFLINE=0;
	public static final int STATE_CONNECTED=1;
	public static final int STATE_UPDATED=2;
	public static final int STATE_NOUPDATE=3;

	protected static final boolean CLOUD_DOG = false;
	/**
	 * The host is read from the traffic.host system property once, at class load, with a built-in
	 * fallback; QueryTrafficInfo appends the query string.
	 */
	private static final String TRAFFIC_URL = "http://" + System.getProperty("traffic.host", "203.0.113.15:8995") + "/GetTrafficText/getTrafficText?";
	private static final String WEATHER_URL = "http://weather.navi-service.example/WeatherService.asmx/GetWeather?";

	protected Context context;
	protected DataInputStream dis;
	protected DataOutputStream dos;
	private boolean isNetworkAvailable;
	/**
	 * Sliding window of the latest speeds; spIndex counts the valid entries (0 to 30) and is reset
	 * to 0 whenever a pack string is built.
	 */
	private int[] speedArr=new int[30];
	private int spIndex=0;
	network n=new network();

	/**
	 * The socket is closed even when the open failed, and netstate is cleared only at the end, so
	 * CameraSearch2 cannot start UpdateTask while registration is in progress.
	 */
	Runnable RegisterTask = new Runnable() {
		public void run() {
			netstate=1;
			if (n.isNetworkConnected(context)) {
				if (OpenUpdateServer()) {
					RegistDevice();
				}
			}
			CloseUpdateServer();
			netstate=0;
		}
	};

	/**
	 * Update returns without doing anything until a registration reply has set step to at least 1.
	 */
	Runnable UpdateTask = new Runnable() {
		public void run() {
			netstate=1;
			if (n.isNetworkConnected(context)) {
				if (OpenUpdateServer()) {
					Update();
				}
			}
			CloseUpdateServer();
			netstate=0;
		}
	};

	/**
	 * The flag drops back to 0 only after the query returns, which is what allows QueryTraffic to
	 * start another worker.
	 */
	Runnable TrafficTask = new Runnable() {
		public void run () {
			trafficstate=1;
			QueryTrafficInfo();
			trafficstate=0;
		}
	};

	Runnable WeatherTask = new Runnable() {
		public void run () {
			weatherstate=1;
			QueryWeatherInfo();
			weatherstate=0;
		}
	};

	Runnable TraceTask = new Runnable() {
		public void run () {
			SendLoc();
		}
	};

	private int UpdateState=0;
	protected Socket us=null;
	public String PhoneNum="";
	/**
	 * Temporary download target, upfile plus ".tmp"; it stays null when no upfile is given, and
	 * StartUpdate then does nothing.
	 */
	private String wrfile=null;
	private String camfilename=null;
	private String upfilename=null;
	private String userfilename=null;
	private String TrafficInfo="";
	private String WeatherInfo="";
	private String iccid="";
	private String sn="";
	private int UpdateLen=0;
	/**
	 * Progress marker: 0 when registration starts, 1 after the registration reply, 3 after the
	 * update-info reply, and 100+n after data block n is written.
	 */
	private int step=0;
	private int netstate=0;
	private int trafficstate=0;
	private int weatherstate=0;
	/**
	 * Date of the last finished check as yyyymmdd, paired with lastLon/lastLat; it stays -1 until
	 * ReadDBPara finds a stored row.
	 */
	private int up_date=-1;
	private int lastLon=-1;
	private int lastLat=-1;
	/**
	 * Incremented once per pack string built by either getServer*PackData method.
	 */
	public volatile long traseCount=0;
	protected GpsInfo CurGps=new GpsInfo();
	
	/**
	 * Shared across instances; getServerData copies the keys "0", "1" and "2" out of it and then
	 * empties it.
	 */
	static public Map<String, String> hashMap = new HashMap<String, String>();
	static public Map<String, String> copyhashMap = null;
	static public String responseInfo = null;
	static public String PackData="";

	/**
	 * Returns the index of the first zero byte, or the array length when there is none; for
	 * example {'4','2',0,'9'} gives 2.
	 */
	protected static int strlen(byte[] bytestr) {
		int i;
		for(i=0;i<bytestr.length;i++) {
			if(bytestr[i]==0) return i;
		}
		return bytestr.length;
	}

	/**
	 * Reads 4 bytes as an unsigned little-endian value; adding 256 undoes sign extension, so the
	 * bytes 0x00,0x04,0x00,0x00 give 1024.
	 */
	protected static long byte2long(byte[] data, int offset) {
		long rst=0;
		for(int i=0;i<4;i++){
			long tmp=data[offset+i];
			if(tmp < 0) tmp += 256;
			rst += tmp << (8*i);
		}
		return rst;
	}

	/**
	 * Two-byte unsigned little-endian read in the range 0..65535; for example 0x10,0x02 gives 16 +
	 * 2*256 = 528.
	 */
	protected static int byte2short(byte[] data, int offset) {
		int rst=0;
		for(int i=0;i<2;i++){
			int tmp=data[offset+i];
			if(tmp < 0) tmp += 256;
			rst += tmp << (8*i);
		}
		return rst;
	}

	public int GetUpdateState(){
		return UpdateState;
	}

	public String GetTrafficInfo(){
		return TrafficInfo;
	}

	public String GetWeatherInfo(){
		return WeatherInfo;
	}

	/**
	 * The value returned is the count from available(), taken before the read; fis.read fills at
	 * most data.length bytes.
	 */
	protected int readSDFile(String fileName,byte[] data) throws IOException {
		File file=new File(fileName);
		FileInputStream fis=new FileInputStream(file);
		int length=fis.available();
		fis.read(data);
		fis.close();
		return length;
	}

	/**
	 * Always writes at the current end of the file; passing newfile truncates first, so block 0
	 * starts a fresh file and later blocks append in arrival order.
	 */
	protected void writeSDFile(String fileName,byte[] data,int offset,int length,boolean newfile) throws IOException {
		RandomAccessFile file=new RandomAccessFile(fileName,"rw");
		if(newfile) {
			file.setLength(0);
		}
		file.seek(file.length());
		file.write(data, offset, length);
		file.close();
	}

	//read/write update time&location use sqlite
	
	protected void ReadDBPara(){
		boolean havedata=false;
		ParamHelper dbhelper = new ParamHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.query("zlcamera_param", new String[] {
                   "up_date","lon", "lat"}, 
                   null, null, null, null, null,null);
		// Only the first row is read; when the table is empty, a zero row is inserted so that
		// WriteDBPara's update has a row to change, and up_date stays -1 for this run.
		if (cursor.moveToNext()) {
			havedata=true;
			up_date = (int) cursor.getLong(cursor.getColumnIndex("up_date"));
			lastLon = (int) cursor.getLong(cursor.getColumnIndex("lon"));
			lastLat = (int) cursor.getLong(cursor.getColumnIndex("lat"));
			Log.d("zlcamera","query-->"+up_date);
		}
		cursor.close();
		db.close();
		if(havedata==false){
			db = dbhelper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("up_date", 0);
			values.put("lon", 0);
			values.put("lat", 0);
			db.insert("zlcamera_param", null, values);
			db.close();
		}
	}

	protected void WriteDBPara(long up_date,long lon,long lat){
		
		ParamHelper dbhelper = new ParamHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("up_date", up_date);
		values.put("lon", lon);
		values.put("lat", lat);
		// With no where clause, every row in the table is overwritten; ReadDBPara keeps at least
		// one row present.
		db.update("zlcamera_param", values, null, null);
		db.close();
	}

	
	/**
	 * Must run before CameraSearch2 or StartUpdate, because both use the context and the paths
	 * stored here.
	 */
	public int CameraInit2(Context cxt,String camfile,String upfile,String userfile) {
		context=cxt;
		if(upfile==null) wrfile=null;
		else wrfile=upfile+".tmp";
		camfilename=camfile;
		upfilename=upfile;
		userfilename=userfile;
		ReadDBPara();
		return CameraInit(camfile,upfile,userfile);
	}
	
	
	public int CameraSearch2(GpsInfo curinfo,SearchStatus status) {
		CurGps.copy(curinfo);
		// Once all 30 slots are full, entries shift left, dropping the oldest, and the new speed
		// goes into slot 29.
		if(spIndex>=30){
			for(int i=0;i<29;i++) speedArr[i]=speedArr[i+1];
			spIndex=29;
		}
		speedArr[spIndex]=CurGps.bSpeed;
		spIndex++;

		int ret=CameraSearch(curinfo,status);
		// An update is tried only when no network worker is running, the version is not "0000",
		// the fix is non-zero, and either the stored date is not today or CalcDistance from the
		// stored point is at least 150000.
		if(netstate==0){
			netstate=1;
			if(CameraGetVersion2(1).compareTo("0000")==0){
				netstate=0;
			}else{
				if(CurGps.lLongitude==0||CurGps.lLatitude==0) {
					netstate=0;
				}else{
					Time time=new Time("GMT+8");
					time.setToNow();
					// Time.month is 0-based, hence the +1; month index 11 therefore contributes
					// 1200 to the yyyymmdd value.
					int thisdate=time.year*10000+(time.month+1)*100+time.monthDay;
					if(up_date==thisdate&&CalcDistance(CurGps.lLongitude,CurGps.lLatitude,lastLon,lastLat)<150000){
						UpdateState=STATE_NOUPDATE;
						netstate=0;
					}
					else new Thread(UpdateTask).start();
				}
			}
		}
		else Log.i("zlcamera","wait regist");
		
		return ret;
	}

	/**
	 * netstate is set before the thread starts, so a CameraSearch2 call in between cannot also
	 * launch UpdateTask.
	 */
	public void StartUpdate(String set_iccid,String set_sn){
		if(wrfile!=null){
			iccid=set_iccid;
			sn=set_sn;
			netstate=1;
			new Thread(RegisterTask).start();
		}
	}
	
	/**
	 * Copies the downloaded temp file over upfilename in 1024-byte chunks, then reloads all three
	 * files through CameraInit; CameraInit runs whether or not the copy succeeded.
	 */
	protected void UpdateComplete(){
		try (InputStream fosfrom=new FileInputStream(wrfile);
				OutputStream fosto=new FileOutputStream(upfilename)) {
			byte buffer[] = new byte[1024];   
        	int c;   
        	while ((c = fosfrom.read(buffer)) > 0)   
        	{   
            	fosto.write(buffer,   0, c);   
        	}   
		} catch (Exception e) {

		}
		CameraInit(camfilename,upfilename,userfilename);
	}

	/**
	 * The streams opened here are the ones OnSendData writes to and ReadFromServer reads from; any
	 * exception makes the method return false.
	 */
	protected boolean OpenUpdateServer() {
		boolean bret=true;

		try {
			us=new Socket("svr.update-server.example",12793);
			dos=new DataOutputStream(us.getOutputStream());
			dis=new DataInputStream(us.getInputStream());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			bret=false;
		} catch (Exception e) {
			e.printStackTrace();
			bret=false;
		}

		return bret;
	}

	/**
	 * Safe to call after a failed open, because nothing happens when us is null.
	 */
	protected void CloseUpdateServer() {
		if(us!=null){
			try {
				dos.close();
				dis.close();
				us.close();
				us=null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 when the network is down or the first read gives 0 bytes or at least 1050;
	 * returns 0 once a packet is handled, even for an unknown command; returns -2 when a block
	 * cannot be written and -10 on a socket error.
	 */
	protected int ReadFromServer() {
		try {
			int i=-1;

			byte[] data=new byte[2048];
			if(n.isNetworkConnected(context)==false) return i;

			int len=dis.read(data,0,2048);
			if(len < 1050 &&len >0) {
				Protocol prot=new Protocol();

				// A packet may come in several segments: read on until it unpacks whole.
				for(int r; ProtocolUnpack(prot,data,len)!=0 && len<1050 && (r=dis.read(data,len,2048-len))>0; )
					len+=r;
			
				// Each case records its outcome in fields (step, PhoneNum, UpdateLen, the temp
				// file) that Update checks after this call returns.
				switch(prot.bCommand) {
					case 132://device registered, phone number returned
						step=1;
						PhoneNum=new String(prot.data,0,strlen(prot.data));
						Log.i("dsacamera","phone num: "+PhoneNum);
						UpdateState=1;
						break;
					case 130://update info
						step=3;
						byte NeedUpdate=prot.data[0];
						// Update data is offered only when byte 0 is 1; the length is then an
						// unsigned little-endian value in bytes 4-7, and the version is the 4
						// characters in bytes 8-11.
						if(NeedUpdate==1) {
							UpdateLen=(int) byte2long(prot.data, 4);
							String ver=new String(prot.data,8,4);
							Log.i("dsacamera","update len: "+UpdateLen);
							Log.i("dsacamera","ver: "+ver);
						}
						else UpdateLen=0;
						break;
					case 131://update data block
						// Block layout: bytes 0-1 hold the block number, bytes 2-3 the payload
						// length, and the payload starts at byte 4.
						int blocknum=byte2short(prot.data, 0);
						int blocklen=byte2short(prot.data, 2);
						try {
							if(blocknum==0)
								writeSDFile(wrfile,prot.data,4,blocklen,true);
							else
								writeSDFile(wrfile,prot.data,4,blocklen,false);
						} catch (IOException e) {
							e.printStackTrace();
							return -2;
						}
						// Encoding the block number into step lets Update confirm that the reply
						// matches the index it asked for.
						step=100+blocknum;
						
						Log.i("dsacamera","step: "+blocknum);
						Log.i("dsacamera","blocklen: "+blocklen);
						break;
				}
				i=0;
			}
			return i;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -10;
	}

	

	/**
	 * Keeps only the last 8 characters of sn; for example "ABCDEFGHIJ12" becomes "EFGHIJ12".
	 */
	protected void RegistDevice() {
		step=0;
		String s;
		if(sn.length()>8) s=sn.substring(sn.length()-8,sn.length());
		else s=sn;
		ClientSendSerialNumber(iccid, s);
		ReadFromServer();
	}

	/**
	 * Returns false before registration or when a block reply does not match; in that case no date
	 * is stored, so the next qualifying CameraSearch2 call tries again.
	 */
	protected boolean Update() {
		if(step<1) return false;

		String camver=CameraGetVersion2(1);
		DogParam param=new DogParam();
		if(sn.length()>8) param.SN=sn.substring(sn.length()-8,sn.length());
		else param.SN=sn;
		param.Hardware="AN01";
		param.CamVer=camver;
		param.CurLon=CurGps.lLongitude;
		param.CurLat=CurGps.lLatitude;
		ClientSendParam(param);
		ReadFromServer();
		if(UpdateLen>0&&step>=3){
			// The block count is UpdateLen divided by 1024, rounded up; for example 2500 bytes
			// gives (2500+1023)/1024 = 3 requests, indices 0 to 2.
			int index,count=(UpdateLen+1023)/1024;
			for(index=0;index<count;index++){
				ClientSendQueryData(index);
				ReadFromServer();
				if(index+100!=step) return false;
			}
			lastLon=CurGps.lLongitude;
			lastLat=CurGps.lLatitude;
			Time time2=new Time("GMT+8");
			time2.setToNow();
			up_date=time2.year*10000+(time2.month+1)*100+time2.monthDay;
			// The date and position are saved before the ACK and install, so a later search from
			// the same place on the same day skips the check.
			WriteDBPara(up_date,lastLon,lastLat);

			ClientSendCompleteACK(1);
			Log.i("zlcamera","update done!");
			UpdateComplete();
			UpdateState=2;
		}
		// A zero length also records today and this position, so a same-day search close to this
		// position reports STATE_NOUPDATE without reconnecting.
		if(UpdateLen==0) {
			lastLon=CurGps.lLongitude;
			lastLat=CurGps.lLatitude;
			Time time2=new Time("GMT+8");
			time2.setToNow();
			up_date=time2.year*10000+(time2.month+1)*100+time2.monthDay;
			WriteDBPara(up_date,lastLon,lastLat);
			Log.i("zlcamera","data is newest， no update");
			UpdateState=3;
		}

		return true;
	}

	@Override
	protected void OnSendData(byte[] data, int len) {
		if(n.isNetworkConnected(context)==false) return;
		try {
			dos.write(data, 0, len);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void QueryTraffic(){
		if(trafficstate==0) {
			// Until the worker finishes, GetTrafficInfo returns null; afterwards it returns the
			// text or "" on any failure.
			TrafficInfo=null;
			trafficstate=1;
			new Thread(TrafficTask).start();
		}
	}

	/**
	 * Result codes: 0 success, -100 no fix, -1 I/O error, -2 unparsable JSON, -3 body Status not
	 * 200, -4 Availability not 1, -5 HTTP status not 200.
	 */
	public int QueryTrafficInfo(){
		int i;

		if(CurGps.lLongitude==0||CurGps.lLatitude==0) {
			i=-100;
		} 
		else{
			HttpClient client = new DefaultHttpClient();
			
			//注意经纬度之间用英文逗号分隔，不可使用中文格式逗号。
			String IMEI = "YOUR_IMEI";
			// Coordinates are divided by 100000 for the request, latitude first here; for example
			// 3990850 becomes 39.9085.
			String GLoc = CurGps.lLatitude / 100000.0 + "," + CurGps.lLongitude / 100000.0;
			String Head = "180";
			String Type = "0";
			String Radius = "5";
			
			String url = TRAFFIC_URL +  "IMEI=" + IMEI + "&LM=0" + "&GLoc=" + GLoc + "&Head=" + Head + "&Type=" + Type + "&Radius=" + Radius + "&FM=0" + "&Bzcode=YOUR_BZCODE" + "&Key=YOUR_API_KEY";
			// Only the part of the URL before "&Key=" is logged.
			Log.i("zlcamera",url.substring(0,url.indexOf("&Key=")));
	
			HttpGet get = new HttpGet(url);
			   
			try {
			HttpResponse response = client.execute(get);
			  
			if(response.getStatusLine().getStatusCode()==200) {
				InputStream is = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int len;
	  
		    			while((len=is.read(buf))!=-1) {
		    				baos.write(buf,0,len);
		    			}
		    			String JSON_Result = new String(baos.toByteArray());
		    			Log.i("zlcamera",JSON_Result);
		    			try {
		    				JSONObject 	ttresponse=	new JSONObject(JSON_Result);
		    				// Expected shape: TTResponse.Status, then
		    				// TTResponse.Traffic_Info.Availability and Traffic_Info.text; a
		    				// missing key raises JSONException, which leads to -2.
		    				JSONObject traffic = ttresponse.getJSONObject("TTResponse");
		    				int Status = traffic.getInt("Status");
		    				Log.i("zlcamera","traffic Status: " + Status);
		    				if(Status == 200)
		    				{
		    					JSONObject Traffic_Info = traffic.getJSONObject("Traffic_Info");
		    					int Availability = Traffic_Info.getInt("Availability");
		    					if(Availability != 1)
		    					{
		    						TrafficInfo = "";
		    						i=-4;
		    					}
		    					else
		    					{
		    						TrafficInfo=Traffic_Info.getString("text");
		    						Log.i("zlcamera","traffic info: " + TrafficInfo);
		    						i=0;
		    					}
		    				}
		    				else
		    				{
		    					TrafficInfo = "";
		    					i=-3;
		    				}
		    			}
		    			catch (JSONException e){
		    				TrafficInfo="";
		    				i=-2;
		    			}
		    		}
		    		else{
		    			TrafficInfo="";
		    			i=-5;
		    		}
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    		TrafficInfo="";
		    		i=-1;
		    	}
		}
		return i;
	}
	
	public void QueryWeather(){
		if(weatherstate==0) {
			WeatherInfo=null;
			weatherstate=1;
			new Thread(WeatherTask).start();
		}
	}

	/**
	 * Same result codes as QueryTrafficInfo for no fix (-100), I/O error (-1) and non-200 status
	 * (-5); any 200 body counts as success.
	 */
	public int QueryWeatherInfo(){
		int i;

		if(CurGps.lLongitude==0||CurGps.lLatitude==0) {
			i=-100;
		} 
		else{
			HttpClient client = new DefaultHttpClient();
			
			// This request puts longitude before latitude, the opposite order to the traffic
			// request.
			String GLoc = CurGps.lLongitude / 100000.0 + "," + CurGps.lLatitude / 100000.0;
			String url = WEATHER_URL + "location=" + GLoc;
			Log.i("zlcamera",url);
	
			HttpGet get = new HttpGet(url);
			   
			try {
			HttpResponse response = client.execute(get);
			  
			if(response.getStatusLine().getStatusCode()==200) {
				InputStream is = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int len;
	  
		    	while((len=is.read(buf))!=-1) {
		    		baos.write(buf,0,len);
		    	}
		    	String tq_Result = new String(baos.toByteArray());
		    	Log.i("zlcamera",tq_Result);
		    	// The non-greedy pattern removes each bracketed tag separately and then the line
		    	// breaks; for example "<a>Sunny</a>\r\n" becomes "Sunny".
		    	WeatherInfo = tq_Result.replaceAll("<.+?>","").replaceAll("\r","").replaceAll("\n","");
		    	i=0;
		    }
		    else{
		    	WeatherInfo="";
		    	i=-5;
		    }
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	WeatherInfo="";
		    	i=-1;
		    }
		}
		return i;
	}

	public void SendLocation(){
		new Thread(TraceTask).start();
	}

	protected void SendLoc(){
		// Logs only when a serial number is set and the fix is non-zero.
		if(sn.compareTo("")!=0&&CurGps.lLongitude!=0&&CurGps.lLatitude!=0) {
			Log.i("zlcamera","send trace");
		}
	}
	
	private void confirm() {

		// The id is the text after the last '|'; when there is no '|', lastIndexOf gives -1, so
		// the whole string is used.
		String id=responseInfo.substring(responseInfo.lastIndexOf("|") + 1,
				responseInfo.length());
		String url = "http://dsapi.trace-service.example/oversend?id=" + id;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(request);
			// The response body is read and discarded.
			EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns a fresh map, also kept in copyhashMap, holding only the keys "0", "1" and "2" that
	 * are present, and empties hashMap.
	 */
	static public Map<String, String> getServerData() {
		copyhashMap=new HashMap<String, String>();
		if (null != hashMap) {
			if(null!= hashMap.get("0")){
				copyhashMap.put("0",  hashMap.get("0"));
			}
			if(null!= hashMap.get("1")){
				copyhashMap.put("1",  hashMap.get("1"));
			}
			if(null!= hashMap.get("2")){
				copyhashMap.put("2",  hashMap.get("2"));
			}
			hashMap.clear();
			return  copyhashMap;
		} else {
			return null;
		}
	}
	

	
	/**
	 * Builds one '|'-separated CRLF-terminated line: "0", sn, longitude, latitude, altitude, the
	 * comma-joined speed history, angle/2, status, epoch seconds, four trip figures, a flag and
	 * the version. Building it consumes the speed history.
	 */
	public String getServerTCPPackData(){
		String senddata ="0|" ;
		senddata = senddata + sn +'|';//设备号
		// Float division gives decimal text; for example 11639750 gives "116.3975".
		Float FlLondata = CurGps.lLongitude / 100000.0f;
		String strlonvalue = FlLondata.toString().trim();
		senddata = senddata + strlonvalue +'|';//经度
		
		Float FlLatdata = CurGps.lLatitude / 100000.0f;
		String strlatvalue = FlLatdata.toString().trim();
	
		senddata = senddata +  strlatvalue + '|';//纬度
		Integer Ialtitude = CurGps.naltitude;
		String saltitude = Ialtitude.toString();
		senddata = senddata + saltitude +'|';
		// Speeds are joined with commas and no trailing comma; when spIndex is 0 the field is
		// empty.
		for (int i = 0 ; i < spIndex  ; i++ )
		{
			String strspeed = Integer.valueOf(speedArr[i]).toString();
			 senddata =  senddata + strspeed;
			if(i < spIndex-1)senddata = senddata + ',';
		}
		senddata = senddata + '|';//速度
		spIndex = 0;
		
		Integer Iangle = CurGps.nAngle/2;
		String strangle = Iangle.toString();
		senddata = senddata + strangle + '|';//角度

		Integer Istatus = (int)CurGps.bstatus;
		String strstatus = Istatus.toString();
		senddata = senddata + strstatus + '|';//状态
		
		Time utime = new Time("GMT+8");  
		// gpsTime is split as hhmmss followed by 3 more digits; for example 123456000 gives hour
		// 12, minute 34 and second 56. gpsDate gives the day from its last two digits, the month
		// from the next two and the year from the rest.
		utime.set(CurGps.gpsTime/1000%100, CurGps.gpsTime/100000%100, CurGps.gpsTime/10000000, CurGps.gpsDate%100, CurGps.gpsDate/100%100, CurGps.gpsDate/10000);
		String strDatatime  = String.valueOf(utime.year) + '-' + String.valueOf(utime.month) + '-' + String.valueOf(utime.monthDay)+ ' ' +String.valueOf(utime.hour) + ':' + String.valueOf(utime.minute)+ ':' + String.valueOf(utime.second);
		 // The Time object only holds the fields; parsing uses the default time zone, and a failed
		 // parse leaves timestamp null, so the text "null" is appended.
		 SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		 String timestamp = null;
		try {
			timestamp = String.valueOf(sdf.parse(strDatatime).getTime()/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		senddata = senddata + timestamp + '|';//时间
				
		String straspeed = Integer.valueOf(CurGps.aspeed).toString();
		senddata = senddata + straspeed + '|';//平均速度
		
		String strcourse = Integer.valueOf(CurGps.lcourse).toString();
		senddata = senddata + strcourse + '|';//平均里程
		
		String strprespeed = Integer.valueOf(CurGps.preaspeed).toString();
		senddata = senddata + strprespeed + '|';//上段平均速度
		
		String strpreaspeed = Integer.valueOf(CurGps.prelcourse).toString();
		senddata = senddata + strpreaspeed + '|';//上段平均里程
		
		String strsectraceflag = Integer.valueOf(CurGps.sectraceflag).toString();
		senddata = senddata + strsectraceflag + '|'; //更新标志	
		//产品版本
		senddata = senddata + "V1.0.9" ;
		senddata = senddata + "||";
		traseCount++;
		 senddata = senddata + "\r\n";
		return senddata;
	}

	/**
	 * Sends the same fields as the TCP line as URL query parameters, in a slightly different order
	 * and without the line terminator; it also consumes the speed history.
	 */
	public String getServerHttpPackData(){
		 
		String senddata = "http://dsapi.trace-service.example:80/dataupload?scode=" ;
		senddata = senddata + sn +"&lng=";//设备号
		Float FlLondata = CurGps.lLongitude / 100000.0f;
		String strlonvalue = FlLondata.toString().trim();
		senddata = senddata + strlonvalue +"&lat=";//经度
		
		Float FlLatdata = CurGps.lLatitude / 100000.0f;
		String strlatvalue = FlLatdata.toString().trim();
	
		senddata = senddata +  strlatvalue + "&high=";//纬度
		Integer Ialtitude = CurGps.naltitude;
		String saltitude = Ialtitude.toString();
		senddata = senddata + saltitude +"&direction=";
		
		Integer Iangle = CurGps.nAngle/2;
		String strangle = Iangle.toString();
		senddata = senddata + strangle + "&speed=";//角度
		
		// Same comma join as the TCP line; resetting spIndex below starts a new history for the
		// next report.
		for (int i = 0 ; i < spIndex  ; i++ )
		{
			String strspeed = Integer.valueOf(speedArr[i]).toString();
			 senddata =  senddata + strspeed;
			if(i < spIndex-1)senddata = senddata + ',';
		}
		senddata = senddata + "&status=";//速度
		spIndex = 0;
		
		

		Integer Istatus = (int)CurGps.bstatus;
		String strstatus = Istatus.toString();
		senddata = senddata + strstatus + "&time=";//状态
		
		Time utime = new Time("GMT+8");  
		utime.set(CurGps.gpsTime/1000%100, CurGps.gpsTime/100000%100, CurGps.gpsTime/10000000, CurGps.gpsDate%100, CurGps.gpsDate/100%100, CurGps.gpsDate/10000);
		String strDatatime  = String.valueOf(utime.year) + '-' + String.valueOf(utime.month) + '-' + String.valueOf(utime.monthDay)+ ' ' +String.valueOf(utime.hour) + ':' + String.valueOf(utime.minute)+ ':' + String.valueOf(utime.second);
		 SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		 String timestamp = null;
		try {
			timestamp = String.valueOf(sdf.parse(strDatatime).getTime()/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		senddata = senddata + timestamp + "&avgspeed=";//时间
				
		String straspeed = Integer.valueOf(CurGps.aspeed).toString();
		senddata = senddata + straspeed + "&km=";//平均速度
		
		String strcourse = Integer.valueOf(CurGps.lcourse).toString();
		senddata = senddata + strcourse + "&davgspeed=";//平均里程
		
		String strprespeed = Integer.valueOf(CurGps.preaspeed).toString();
		senddata = senddata + strprespeed + "&dkm=";//上段平均速度
		
		String strpreaspeed = Integer.valueOf(CurGps.prelcourse).toString();
		senddata = senddata + strpreaspeed + "&flag=";//上段平均里程
		
		String strsectraceflag = Integer.valueOf(CurGps.sectraceflag).toString();
		senddata = senddata + strsectraceflag + "&version=";//更新标志	
		  
		//产品版本
		senddata = senddata + "V1.0.9" ;
		traseCount++;
		
		return senddata;
		
	}
}
