/*
 * Public-field record passed together with a GpsInfo to the native CameraSearch.
 */
package com.ixdavio.dsacamera;

public class SearchStatus {

	public byte bFindCamera;
	public int bCameraSpeedLimite;
	public int wVoiceCode;
	public int wUserCameraIndex;
	public int wDisToCamera;
}
