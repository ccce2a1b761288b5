/*
 * Java entry point to the native library JNI_zlcamera. The library is loaded once, when the class
 * is first initialized, so a missing library fails at that moment. Every method except the empty
 * OnSendData hook is native. Callers pass GpsInfo, CamInfo, DogParam, Protocol and the status
 * records as arguments.
 */
package com.ixdavio.dsacamera;

public class ZLCameraJNI {

	static {
		System.loadLibrary("JNI_zlcamera");
	}

	protected void OnSendData(byte[] data, int nLen) {

	}

	public native int CalcDistance(int lon1, int lat1, int lon2, int lat2);

	public native int CameraAddUserData(GpsInfo Data);

	public native int CameraDeleteCurrUserData();

	public native int CameraGetCurCamInfo(CamInfo Data);

	public native int CameraGetUserCameraCount();

	public native int CameraGetUserCameraData(int index, GpsInfo Data);

	public native String CameraGetVersion();

	public native String CameraGetVersion2(int type);

	/**
	 * CameraInit and CameraSearch are protected, so they can be called only from a subclass or
	 * from this package.
	 */
	protected native int CameraInit(String CameraInitDir, String CameraDataDir,
			String CameraLogDir);

	public native int CameraInitUserData();

	protected native int CameraSearch(GpsInfo Data, SearchStatus Status);

	public native void CameraSetSearchRange(int SearchRangeMin,
			int SearchRangeMax);

	public native void ClientSendCompleteACK(int ack);

	public native void ClientSendParam(DogParam Data);

	public native void ClientSendQueryData(int block);

	public native void ClientSendSerialNumber(String SN, String Hardware);

	public native int IntervalSearch(GpsInfo Data, SearchIntervalStatus Status);

	public native int ProtocolUnpack(Protocol Pack, byte[] Data, int nLen);

}
