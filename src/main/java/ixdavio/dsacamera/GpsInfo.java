package ixdavio.dsacamera;

/**
 * GPS fix passed to native CameraSearch once per location update.
 */
public class GpsInfo {
	/*
	 * message5:GPS信息,gps定位一次调用一次此函数
	 * */
 	public  int lLatitude;/*!<纬度,度和分以0.0001度格式*/
	public  int lLongitude;/*!<经度,度和分以0.0001度格式*/
	public  byte bValid;/*!<GPS信号是否有效*/
	public  int bSpeed;/*!<速度KM/hour*/
	public  int nAngle;/*!<方向角（正北是0度）*/
	
}
