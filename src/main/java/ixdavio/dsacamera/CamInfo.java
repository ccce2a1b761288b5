package ixdavio.dsacamera;

/**
 * Output filled by the native CameraGetCurCamInfo; coordinates are ints in units of 0.0001.
 */
public class CamInfo {
	/*
	 * message6:如果找到周边有电子眼后，此返回值有一些电子眼消息
	 * */
	
	public int eLatitude;/*!<纬度，度和分以0.0001度格式*/
	public int eLongitude;/*!<经度，度和分以0.0001度格式*/
	public int bSpeed;/*!<速度KM/hour*/
	public int nAngle;/*!<方向角（正北是0度）*/
	public int sLatitude;/*!<摄像头或者红绿灯纬度，度和分以0.0001度格式*/
    public int sLongitude;/*!<摄像头或者红绿灯经度, 度和分以0.0001度格式*/
}
