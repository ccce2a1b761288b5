/*
 * Declares the native speed-camera entry points: initialisation with file paths and a key, version
 * queries, search range, and current-route camera info. On each GPS fix, CameraSearch reads a
 * GpsInfo and fills a SearchStatus.
 */
package ixdavio.dsacamera;

public class ZLCameraJNI {
	/*
	 * jni调度s
	 * */

	/* message1：初始化测速模块 */
	public native int CameraInit(String szHZWFilePath, String strDataFilePath,
			String strKey);

	/* message2：获得版本号 */
	public native String CameraGetVersion();

	/* message2：获得版本号 */
	public native String CameraGetVersion2(int version);
	/*message3:设置摄像头搜索范围*/
	public native void CameraSetSearchRange(int bFront, int bBack);
	/*message4:当打开自动导航的时候，获得当前路线的摄像头信息*/
	public native int CameraGetCurCamInfo(
			/* out */ CamInfo camInfo);
	/*message5:GPS信息,gps定位一次调用一次此函数*/
	/*message6:如果找到周边有电子眼后，此返回值有一些电子眼消息*/
	/*message7:搜索周边电子眼:会根据传进来的GPS位置和朝向来进行搜索。该参数应在gps定位一次调用一次此函数*/
	public native int CameraSearch(
			/* in */GpsInfo gpsinfo, 
			/* out */ SearchStatus searchstate);	

}
