/*
 * Keeps three user-edited lists of speed cameras (added, deleted and modified), each loaded at
 * construction from a comma-separated text file named by the list path plus "_2.dat" and ended by
 * an "end" line. Each change goes to the in-memory list first, and then the whole file for that
 * list is rewritten. loadData turns added cameras into DSAPoint objects and keeps those close
 * ahead of the vehicle. FilterSystemCamer hides system cameras that appear in the delete or modify
 * list. Cameras are matched only on latitude, longitude and angle. The inner DES helper can
 * encrypt a block file into the list path plus ".dat".
 */
package DataControl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import loader.DSAPoint;

import util.Cal;
import util.D_Log;

public class CNewUserDefineCamera {
	private static final String TAG = "CNewUserDefineCamera";
	/**
	 * Root for the no-argument constructor. In Java this literal is E:\, so the file opened is
	 * E:\/user/useradd_2.dat.
	 */
	private static final String BASE_PATH = "E:\\";
	private static final String ADD_PATH = "/user/useradd";
	private static final String DEL_PATH = "/user/userdel";
	private static final String MOD_PATH = "/user/usermod";
	
	/**
	 * Cameras the user created. Only this list is searched by loadData.
	 */
	private DataBlock m_listAddCam;
	/**
	 * System cameras the user removed. FilterSystemCamer and FilterSystemOneCamer hide any camera
	 * that matches an entry here.
	 */
	private DataBlock m_listDelCam;
	/**
	 * System cameras the user edited. SearchModCam returns the edited version, and
	 * FilterSystemCamer drops the original.
	 */
	private DataBlock m_listModCam;
	
	/**
	 * Starts with zero position and angle. Both ModiCamer overloads overwrite it with the camera
	 * being modified.
	 */
	private DSAPoint mLastcam;
	
	
	/**
	 * One list together with the path of its backing file. saveFile always writes the whole list
	 * back, so mList and the file only agree after a save.
	 */
	private class DataBlock{
		private static final int FIELD_COUNT = 11;
		/**
		 * The DES key string is this value with "-2" appended.
		 */
		private static final String FEILD_STRING = "DATA_KEY_PLACEHOLDER";
		private static final String FIELD_SPLITTER = ",";
		
		/**
		 * The path without a suffix: saveFile adds "_2.dat" and EncodeBlock adds ".dat".
		 */
		private String mFileStr;
		
		//数据结构
		//0:	模式
		private static final int MODE_INDEX=0;
		//1:	角度
		private static final int ANGLE_INDEX=1;
		//2:	限速
		private static final int SPEEDLIMIT_INDEX = 2;
		//3:	类型
		private static final int VOICE_INDEX = 3;
		//4:	经度
		private static final int LON_INDEX = 4;
		//5:	纬度
		private static final int LAT_INDEX = 5;
		//6:	创建时间
		private static final int TIME_INDEX = 6;
		//7:	提示起点：纬度
		private static final int START_LAT_INDEX = 7;
		//8:	提示起点：经度
		private static final int START_LNG_INDEX = 8;
		//9:	是否是能增加的超速球
		private static final int ISSTART_INDEX = 9;
		//10: 是否是用户（用户=1，系统更新=0）
		private static final int ISUSER_INDEX = 10;
		//11: 摄像头记录索引（预留）
		private static final int RECORDINDEX_INDEX = 11;
		private static final int ALT_INDEX = 11;
		
		public List<Camera_Define> getmList() {
			return mList;
		}

		/**
		 * Public and changed directly by the outer class. SearchFromList returns positions in this
		 * list that are then used with remove, so the list must not change between a search and
		 * its removal.
		 */
		public List<Camera_Define> mList = new ArrayList<Camera_Define>();
		
		/**
		 * A null stream leaves mList empty, so a list whose file is missing starts with no
		 * cameras.
		 */
		public DataBlock(InputStream is,String FileStr) {
			mFileStr = FileStr;
			ConstructList(is);
		}
		
		private boolean ConstructList(InputStream is){
			
			// getInputStream returns null when the file cannot be opened, for example on first
			// use.
			if(is == null){
				Log.i(TAG,"ConstructList ----- null");
				return false;
			}
			
			BufferedReader bReader;
			DESEncrypt encrypt = new DESEncrypt();
			// Incremented before each parse, so the first data line gets index 0.
			int line_index = -1;
			
			try {
				String fewKey = String.format("%s-2",FEILD_STRING);
				
				bReader = new BufferedReader(new InputStreamReader(is)); 
				String one_line;
				
				while((one_line = bReader.readLine()) != null){
					// Exact match only: saveFile writes "end" as the last line, and any text after
					// it is ignored.
					if(one_line.equals("end"))
					{
						break;
					}
					Log.i(TAG, "one_line:" + one_line);
					++line_index;
					ParseOneline(one_line,line_index);
				}
				// Closing the reader also closes the FileInputStream that getInputStream opened.
				bReader.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
			
		}

		/**
		 * A line with fewer than FIELD_COUNT (11) fields is skipped. A non-numeric field throws
		 * NumberFormatException, and nothing here catches it.
		 */
		private boolean ParseOneline(String one_line, int line_index) {
			boolean ok=false;
			
			// String.split drops trailing empty strings, so a line that ends in empty fields can
			// fall below FIELD_COUNT and be skipped.
			String[] fields = one_line.split(",");
			if(fields.length<FIELD_COUNT){
				Log.i(TAG,"ParseOneline  "+ok);
				return ok;
			} else {
				Camera_Define data = new Camera_Define();
				
				// Short.parseShort rejects values outside -32768 to 32767 by throwing
				// NumberFormatException.
				data.bMode = Short.parseShort(fields[MODE_INDEX]);
				data.wAngle = Short.parseShort(fields[ANGLE_INDEX]);
				data.wSpeedLimit = Short.parseShort(fields[SPEEDLIMIT_INDEX]);
				data.wVoiceType = Short.parseShort(fields[VOICE_INDEX]);
				// Degrees are stored as fixed-point values of degrees × 100000, so 116.39750
				// becomes 11639750.
				data.lLongitude = Math.round(Double.parseDouble(fields[LON_INDEX]) * 100000);
				data.lLatitude = Math.round(Double.parseDouble(fields[LAT_INDEX]) * 100000);
				data.szTime =fields[TIME_INDEX];
				// In the file the start point is stored latitude first (column 7), then longitude
				// (column 8), which is the reverse of the camera columns 4 and 5.
				data.lStartLat = Math.round(Double.parseDouble(fields[START_LAT_INDEX]) * 100000);
				data.lStartLng = Math.round(Double.parseDouble(fields[START_LNG_INDEX]) * 100000);
				// Column 10 goes to bNoUse and column 9 goes to bStart as an int.
				data.bNoUse = Short.parseShort(fields[NOUSE_INDEX]);
				data.bStart = Integer.parseInt(fields[ISSTART_INDEX]);
				Log.i(TAG,data.toString());
				mList.add(data);
				
				ok=true;
			}
			
			return ok;
		}
		
		private static final int NOUSE_INDEX = 10;
		/**
		 * Rewrites the whole file, not just changes. Records are written one after another with
		 * nothing added between them, followed by "end\r\n". It returns true only if the file
		 * opened and the final write and close succeeded. A failed record write is only logged. If
		 * the file cannot be opened, the in-memory list keeps its change but the method returns
		 * false.
		 */
		public boolean saveFile(){
			FileWriter fileWriter = null;
			boolean ok = false;
		    String decString = String.format("%s_2.dat",mFileStr);
		    				
		    try
		    {
		    	// The false argument truncates any earlier contents.
		    	fileWriter = new FileWriter(decString,false);
		    } 
		    catch (IOException e1)
		    {
		    	e1.printStackTrace();
		    }
		    if(null != fileWriter)
		    {
		    	Iterator<Camera_Define> iterator = mList.iterator();
		    	
		    	while(iterator.hasNext())
		    	{
		    		Camera_Define data = iterator.next();
		    		
		    		String one_line = data.toString();
		    		try {
		    			fileWriter.write(one_line);
		    			D_Log.i("write:"+one_line);
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	try {
		    		fileWriter.write("end\r\n");
		    		fileWriter.close();
		    		ok = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
			return ok;
		}

		/**
		 * Encrypts the plaintext file fileName into mFileStr + ".dat". Any existing target is
		 * deleted first. Any exception makes it return false.
		 */
		private boolean EncodeBlock(String fileName){
			String enc_file_path = String.format("%s.dat",mFileStr);
			DESEncrypt encrypt = new DESEncrypt();
			String fewKey = String.format("%s-2",FEILD_STRING);
			try {
				File file = new File(enc_file_path);
				if(file.exists())
				{
					boolean d=file.delete();
					if(!d){
						System.out.print(String.format("!!!!!you must have cause some resource leak,file=%s\r\n",enc_file_path));
					}
				}
				else{
					System.out.print(String.format("!!!!!!!something must be wrong,you should correct it!file=%s\r\n",enc_file_path));
				}
				encrypt.initialize_encryptKey(fewKey);
				encrypt.encrypt(fileName, enc_file_path);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

	}

	/**
	 * The matching initialize method must run before each direction is used. Until then the cipher
	 * field is null and encrypt or decrypt fails.
	 */
	private class DESEncrypt{
		private Cipher encryptCipher = null;
		private Cipher decryptCipher = null;
		
		
		public void initialize_encryptKey(String keyValue) throws Exception{
			Key key = getKey(keyValue.getBytes());
			encryptCipher =  Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE,key);
		}
		
		public void initialize_decryptKey(String keyValue) throws Exception{
			Key key = getKey(keyValue.getBytes());
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE,key);
		}
		
		/**
		 * DES takes 8 key bytes. Longer input is cut to its first 8 bytes, so strings that differ
		 * only after byte 8 give the same key. Shorter input leaves the rest of the array as zero.
		 * getBytes uses the platform default charset.
		 */
		private Key getKey(byte[] arrBTmp) throws Exception
		{//创建一个空的8位字节数组（默认值为0）
			byte[] arrB = new byte[8];
			//将原始字节数组转换为8位
			for(int i = 0;i<arrBTmp.length&&i < arrB.length;i++){
				arrB[i] = arrBTmp[i];
			}
			//生成密钥
			Key key = new javax.crypto.spec.SecretKeySpec(arrB,"DES");
			return key;
		}
		
		public byte[] encrypt(byte[] arrB)	throws Exception{
			return encryptCipher.doFinal(arrB);
		}
		
		public byte[] decrypt(byte[] arrB)	throws Exception{

			return decryptCipher.doFinal(arrB);
		}

		
		
		//加密文件
		public void encrypt(String sourceFileName, String destinationFileName) throws Exception {
			InputStream is=new FileInputStream(sourceFileName);
			OutputStream out=new FileOutputStream(destinationFileName);
			CipherInputStream cis=new CipherInputStream(is,encryptCipher);
			byte[] buffer=new byte[1024];
			int r;
			// Reads until the stream reports end of input with -1.
			while((r=cis.read(buffer))>0){
			out.write(buffer, 0, r);}
			cis.close();
			is.close();
			out.close();
		}
		//还原字节
		public void decrypt(String sourceFileName, String destinationFileName)throws Exception{
			InputStream is=new FileInputStream(sourceFileName);
			OutputStream out=new FileOutputStream(destinationFileName);
			CipherOutputStream cos=new CipherOutputStream(out,decryptCipher);
			byte[] buffer=new byte[1024];
			int r;
			while((r=is.read(buffer))>=0)
			{cos.write(buffer, 0, r);}
			// Closing the CipherOutputStream runs the cipher's final step and writes the last
			// block. It must happen before the underlying stream is closed.
			cos.close();
			out.close();
			is.close();}
		//省去写入文件、读出的时间
		public BufferedReader decrypt(InputStream is)throws Exception{
			OutputStream out=new ByteArrayOutputStream();
			CipherOutputStream cos=new CipherOutputStream(out,decryptCipher);
			byte[] buffer=new byte[1024];
			int r;
			while((r=is.read(buffer))>=0)
			{
				cos.write(buffer, 0, r);
			}
			// Must come before toByteArray, or the last decrypted block would be missing from bA.
			cos.close();
			byte[] bA = ((ByteArrayOutputStream)out).toByteArray();
			BufferedReader bReader =  new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bA)));
			out.close();
			is.close();
			return bReader;
		}
		//省去读出文件
		public BufferedReader decrypt(String sourceFileName)throws Exception{
			InputStream is=new FileInputStream(sourceFileName);
			OutputStream out=new ByteArrayOutputStream();
			CipherOutputStream cos=new CipherOutputStream(out,decryptCipher);
			byte[] buffer=new byte[1024];
			int r;
			while((r=is.read(buffer))>=0)
			{
				cos.write(buffer, 0, r);
			}
			
			cos.close();
			byte[] bA = ((ByteArrayOutputStream)out).toByteArray();
			BufferedReader bReader =  new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bA)));
			out.close();
			is.close();
			return bReader;
			}
		}
	
	/**
	 * mkdir creates only the last level, so base_dir must already exist. Each list is read from
	 * base_dir/user/<name>_2.dat.
	 */
	public CNewUserDefineCamera(String base_dir){
		File file = new File(base_dir+"/user");
		if(!file.exists()){
			file.mkdir();
		}
		
		m_listAddCam = new DataBlock(getInputStream(base_dir+"/user/useradd"),base_dir+"/user/useradd");
		m_listDelCam = new DataBlock(getInputStream(base_dir+"/user/userdel"),base_dir+"/user/userdel");
		m_listModCam = new DataBlock(getInputStream(base_dir+"/user/usermod"),base_dir+"/user/usermod");
		
		mLastcam = new DSAPoint();
		mLastcam.another_lat = 0;
		mLastcam.another_lng = 0;
		mLastcam.bAngle = 0;
	}
	
	/**
	 * Uses BASE_PATH and does not create the user directory.
	 */
	public CNewUserDefineCamera(){
		m_listAddCam = new DataBlock(getInputStream(BASE_PATH+ADD_PATH),BASE_PATH+ADD_PATH);
		m_listDelCam = new DataBlock(getInputStream(BASE_PATH+DEL_PATH),BASE_PATH+DEL_PATH);
		m_listModCam = new DataBlock(getInputStream(BASE_PATH+MOD_PATH),BASE_PATH+MOD_PATH);
		
		mLastcam = new DSAPoint();
		mLastcam.another_lat = 0;
		mLastcam.another_lng = 0;
		mLastcam.bAngle = 0;
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be opened. DataBlock then starts empty
	 * and closes the stream once it has read it.
	 */
	private InputStream getInputStream(String filepath){
		String block_path = String.format("%s_2.dat", filepath);
		File file = new File(block_path);
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// 文件不存在时返回null
		}
		return stream;
	}
	
	/**
	 * Coordinates are degrees × 100000 and distances are in meters. The camera's angle must be
	 * within 28 of the heading, with wrap-around: heading 350 and camera 10 give a difference of
	 * 340, which passes. A box of 1500 units (0.015°) on each axis screens candidates before the
	 * haversine step. The camera must also be under 850 m away. Its bearing from the vehicle must
	 * be within 25 of the heading. Finally, the point shifted by Cal.CalVirtualDistance(nAngle)
	 * must be no farther from the camera than the current point.
	 */
	public boolean CheckCamerInDistance(long lat, long lon, short nAngle,
			DSAPoint dsaPoint){

		boolean find = false;
		int nAngleDiff = Math.abs(dsaPoint.bAngle - nAngle);
		if((nAngleDiff >= 332 || nAngleDiff <= 28)
			&& Math.abs(dsaPoint.another_lat - lat) < 1500
			&& Math.abs(dsaPoint.another_lng - lon) < 1500){
			
				long nDistance = CalculateGeoDistance(lon, lat, dsaPoint.another_lng, dsaPoint.another_lat);
				if(nDistance < 850){
					int[] nD = Cal.CalVirtualDistance(nAngle);
					int nDx = nD[0];
					int nDy = nD[1];
					long nDistance2 = CalculateGeoDistance(nDx + lon, nDy + lat, dsaPoint.another_lng, dsaPoint.another_lat);
					int nAngle0 = Cal.CalLineAngle(lon, lat, dsaPoint.another_lng, dsaPoint.another_lat);
					int nAngleDiff2 = Math.abs(nAngle - nAngle0);
					if((nAngleDiff2 <= 25 || nAngleDiff2 >= 335)
						&& nDistance >= nDistance2){
						find = true;
					}
				}
		}
		return find;
	}
	
	
	
	/**
	 * Returns null, not an empty array, when no added camera passes CheckCamerInDistance. Only the
	 * add list is searched.
	 */
	public DSAPoint[] loadData(long lat, long lon, short nAngle, long offset){
		
		DSAPoint[] target = null;
		
			List<DSAPoint> targetList = new ArrayList<DSAPoint>();
			List<Camera_Define> addlist = new ArrayList<Camera_Define>();
			addlist.addAll(m_listAddCam.getmList());
			
			Iterator<Camera_Define> iterator = addlist.iterator();
			while(iterator.hasNext()) {
				Camera_Define camera_Define = iterator.next();
				
				DSAPoint dsaPoint = copyDefinetoPoint(camera_Define);
				// Replaces the record index of 0 set by copyDefinetoPoint with the camera's
				// position in the add list. indexOf returns the first element that is equal by
				// equals.
				dsaPoint.setRecordIndex(addlist.indexOf(camera_Define), (short)1);

				if(CheckCamerInDistance(lat,lon,nAngle, dsaPoint))
				{
					targetList.add(dsaPoint);
				}
			}
		
		if(targetList.size()>0){
			target = (DSAPoint[])targetList.toArray(new DSAPoint[0]);
		}

		return target;
	}
	
	/**
	 * Matches on camera position and angle only. It returns a new point built from the stored
	 * edit, or null if no edit exists.
	 */
	public DSAPoint SearchModCam(DSAPoint dsaPoint){
		int index = -1;
		DSAPoint modcam = null;
		for (int i = 0; i < m_listModCam.getmList().size(); i++) {

			Camera_Define camer_Define = m_listModCam.getmList().get(i);
			
			if(camer_Define.lLatitude == dsaPoint.another_lat
				&& camer_Define.lLongitude == dsaPoint.another_lng
				&& camer_Define.wAngle == dsaPoint.bAngle){
				
				index = i;
				break;
			}
		}
		
		if(index != -1){
			modcam = new DSAPoint();
			modcam.copyData(copyDefinetoPoint(m_listModCam.getmList().get(index)));
		}
		
		return modcam;
	}
	
	/**
	 * Keeps each point found in neither the delete list nor the modify list. It returns null when
	 * nothing is kept, which includes empty input.
	 */
	public DSAPoint[] FilterSystemCamer(DSAPoint[] dsaPoint){

		DSAPoint[] target = null;
		List<DSAPoint> targetList = new ArrayList<DSAPoint>();

		for (int i = 0; i < dsaPoint.length; i++) {

			if (SearchFromList(m_listDelCam, copyPointToDefine(dsaPoint[i])) == -1
					&& SearchFromList(m_listModCam, copyPointToDefine(dsaPoint[i])) == -1) {
				targetList.add(dsaPoint[i]);
			}
		}

		if (targetList.size() > 0) {
			target = (DSAPoint[]) targetList.toArray(new DSAPoint[0]);
		}

		return target;
	}

	/**
	 * Copies only position, angle, mode, voice type and a speed limit narrowed to short. The start
	 * point, time and other fields keep whatever a new Camera_Define holds.
	 */
	public Camera_Define copyPointToDefine(DSAPoint point){
		Camera_Define camera_Define = new Camera_Define();
		camera_Define.lLatitude = point.another_lat;
		camera_Define.lLongitude = point.another_lng;
		camera_Define.wAngle = point.bAngle;
		camera_Define.bMode = point.bMode;
		camera_Define.wVoiceType = point.getVoice();
		camera_Define.wSpeedLimit = (short)point.getSpeedLimit();
		return camera_Define;
	}
	
	/**
	 * True means the camera is in the delete list. Unlike FilterSystemCamer, this does not check
	 * the modify list.
	 */
	public boolean FilterSystemOneCamer(DSAPoint dsaPoint){

		Camera_Define camera_Define = copyPointToDefine(dsaPoint);
		if ( SearchFromList(m_listDelCam, camera_Define) != -1){
			return true;
		}
		return false;
	}		
	
	/**
	 * The cast truncates toward zero, so 849.9 m becomes 849.
	 */
	public static long CalculateGeoDistance(long l_long1, long l_lat1, long l_long2, long l_lat2){
		return (long) doubleCalculateGeoDistance(l_long1, l_lat1, l_long2, l_lat2);
	}

	/**
	 * Haversine on a sphere with a radius of 6378137 m. For example, two points 1000 units (0.01°)
	 * apart in latitude give a = 1.745e-4 rad and s ≈ 1113 m.
	 */
	public static double doubleCalculateGeoDistance(long l_long1, long l_lat1, long l_long2, long l_lat2){
		double EARTH_RADIUS = 6378137.0;
		double long1 = (double) l_long1 / 100000.0;
		double lat1 = (double) l_lat1 / 100000.0;
		double long2 = (double) l_long2 / 100000.0;
		double lat2 = (double) l_lat2 / 100000.0;
		
		double PI = 3.141592653589793;
		double radLat1 = PI * lat1 / 180.0;
		double radLat2 = PI * lat2 / 180.0;
		double a = radLat1 - radLat2;
		double b = (long1 - long2) * PI / 180.0;
		double sa2 = Math.sin(a / 2);
		double sb2 = Math.sin(b / 2);
		double s = 2 * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(radLat1) * Math.cos(radLat2)
				* sb2 * sb2));
		s = s * EARTH_RADIUS;
		return s;
	}
	/**
	 * Linear search that returns the index of the first entry with the same latitude, longitude
	 * and angle, or -1. All other fields are ignored.
	 */
	public int SearchFromList(DataBlock listAddCam, Camera_Define cam){
		int index = -1;
		
		for (int i = 0; i < listAddCam.getmList().size(); i++) {

			Camera_Define camer_Define = listAddCam.getmList().get(i);
			
			if(camer_Define.lLatitude == cam.lLatitude
				&& camer_Define.lLongitude == cam.lLongitude
				&& camer_Define.wAngle == cam.wAngle){
				
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns false without saving when a camera with the same position and angle is already in
	 * the list. fixDefine runs first, so the stored entry carries a computed start point.
	 */
	public boolean AddCamer(Camera_Define cam){
		//是否已经存在
		cam = fixDefine(cam);
		
		boolean ok = false;
		if(SearchFromList(m_listAddCam,cam) != -1){
		}else{
			m_listAddCam.getmList().add(cam);
			ok = m_listAddCam.saveFile();
		} 
		return ok;
	}
	
	
	/**
	 * Changes the given object and returns it. When bStart is 2, the start point is left alone and
	 * the voice type becomes 0x83. Otherwise the distance depends on the speed limit: up to 50
	 * gives 250, up to 60 gives 400, up to 80 gives 500, and anything higher gives 800. A voice
	 * type above 80 then forces 500. For example, a limit of 40 with voice type 131 ends at 500.
	 */
	public Camera_Define fixDefine(Camera_Define camera_define){
		if(camera_define.bStart != (short)2){
			//查找距离
			int distance = 800;
			
			if(camera_define.wSpeedLimit <= 50){
				distance = 250;
			}else if(camera_define.wSpeedLimit <=60){
				distance = 400;
			}else if(camera_define.wSpeedLimit <=80){
				distance = 500;
			}else{
				distance = 800;
			}
			
			//计算起始点
			int nAngle = camera_define.wAngle - 180;
			
			if(camera_define.wVoiceType > 80){
				distance = 500;
			}
			
			camera_define.lStartLat = Cal.CalLat(camera_define.lLongitude, camera_define.lLatitude, nAngle, distance);
			camera_define.lStartLng = Cal.CalLong(camera_define.lLongitude, camera_define.lLatitude, nAngle, distance);
		}else{
			camera_define.wVoiceType = 0x83;
		}
		return camera_define;
	}
	
	/**
	 * Applies the same distance rules as fixDefine, but without the bStart check. The camera
	 * position goes to another_lat/another_lng, and the computed start point goes to
	 * lLatitude/lLongitude. The record index defaults to 0.
	 */
	public DSAPoint copyDefinetoPoint(Camera_Define cam){
		DSAPoint point = new DSAPoint();
		
		point.another_lat=cam.lLatitude;
		point.another_lng=cam.lLongitude;
		point.bAngle = cam.wAngle;
		point.bMode = cam.bMode;
		point.bNoUse = 0;
		
		//查找距离
		int distance = 800;
		
		if(cam.wSpeedLimit <= 50){
			distance = 250;
		}else if(cam.wSpeedLimit <=60){
			distance = 400;
		}else if(cam.wSpeedLimit <=80){
			distance = 500;
		}else{
			distance = 800;
		}
		//计算起始点
		int nAngle = cam.wAngle - 180;
		
		if(cam.wVoiceType > 80){
			distance = 500;
		}
		
		point.lLatitude = Cal.CalLat(cam.lLongitude, cam.lLatitude, nAngle, distance);
		point.lLongitude =  Cal.CalLong(cam.lLongitude, cam.lLatitude, nAngle, distance);
		
		point.setVoice(cam.wVoiceType);
		point.setRecordIndex(0, (short)1);
		return point;
	}
	/**
	 * A camera found in the add list is removed and appended again, so it moves to the end. Any
	 * other camera is treated as a system camera. Its old edit is replaced, it is taken out of the
	 * delete list (saving that file), and it is appended to the modify list. The return value
	 * reflects only the last save. fixDefine is not applied here.
	 */
	public boolean ModiCamer(Camera_Define camera_Define){
		DSAPoint point = copyDefinetoPoint(camera_Define);
		
		boolean ok;
		
		int findAddListIndex = SearchFromList(m_listAddCam,camera_Define);
		if(findAddListIndex != -1){
			m_listAddCam.getmList().remove(findAddListIndex);
			m_listAddCam.getmList().add(camera_Define);
			ok = m_listAddCam.saveFile();
		}else {
			//若已在修改列表或删除列表中，先将其移除
			int findModListIndex = SearchFromList(m_listModCam,camera_Define);
			if(findModListIndex != -1){
				m_listModCam.getmList().remove(findModListIndex);
			}
			int findDelListIndex = SearchFromList(m_listDelCam,camera_Define);
			if(findDelListIndex != -1){
				m_listDelCam.getmList().remove(findDelListIndex);
				m_listDelCam.saveFile();
			}
			mLastcam.copyData(point);
			m_listModCam.getmList().add(camera_Define);
			ok = m_listModCam.saveFile();
		}
		return ok;
	}
	/**
	 * Same flow as the other overload, but the entry comes from copyPointToDefine, so its start
	 * point and time are not taken from thecam.
	 */
	public boolean ModiCamer(DSAPoint thecam){
		Camera_Define camera_Define = copyPointToDefine(thecam);
		
		boolean ok;
		
		int findAddListIndex = SearchFromList(m_listAddCam,camera_Define);
		if(findAddListIndex != -1){
			m_listAddCam.getmList().remove(findAddListIndex);
			m_listAddCam.getmList().add(camera_Define);
			ok = m_listAddCam.saveFile();
		}else {
			int findModListIndex = SearchFromList(m_listModCam,camera_Define);
			if(findModListIndex != -1){
				m_listModCam.getmList().remove(findModListIndex);
			}
			int findDelListIndex = SearchFromList(m_listDelCam,camera_Define);
			if(findDelListIndex != -1){
				m_listDelCam.getmList().remove(findDelListIndex);
				m_listDelCam.saveFile();
			}
			mLastcam.copyData(thecam);
			m_listModCam.getmList().add(camera_Define);
			ok = m_listModCam.saveFile();
		}
		return ok;
	}
	/**
	 * A user-added camera is simply removed from the add list. For any other camera, an earlier
	 * edit is dropped and any existing delete entry is replaced, so the delete list holds at most
	 * one entry per camera. The modify file is rewritten only if it changed, and the result comes
	 * from saving the delete list.
	 */
	public boolean DelCamer(DSAPoint thecam){
		Camera_Define camera_Define = copyPointToDefine(thecam);
		boolean bNeedSaveMod = false;
		boolean ok;
		
		int findAddListIndex = SearchFromList(m_listAddCam,camera_Define);
		if(findAddListIndex != -1){
			m_listAddCam.getmList().remove(findAddListIndex);
			ok = m_listAddCam.saveFile();
		}else{
			int findModListIndex = SearchFromList(m_listModCam,camera_Define);
			if(findModListIndex != -1){
				m_listModCam.getmList().remove(findModListIndex);
				bNeedSaveMod = true;
			}
			int findDelListIndex = SearchFromList(m_listDelCam,camera_Define);
			if(findDelListIndex != -1){
				m_listDelCam.getmList().remove(findDelListIndex);
			}
			
			m_listDelCam.getmList().add(camera_Define);
			if(bNeedSaveMod){
				m_listModCam.saveFile();
			}
			ok = m_listDelCam.saveFile();
		}
		
		return ok;
	}
}
