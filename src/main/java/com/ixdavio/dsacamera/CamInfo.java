/*
 * Plain public-field record whose instance is passed to the native CameraGetCurCamInfo.
 */
package com.ixdavio.dsacamera;

public class CamInfo {

	public int eLongitude;
	public int eLatitude;
	public int sLongitude;
	public int sLatitude;
	public int nAngle;
	public int bSpeed;

}
