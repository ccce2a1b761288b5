/*
 * Mutable GPS fix record passed to the native search and user-camera calls. copy() overwrites each
 * field of this object with the other's, so two instances can match without sharing a reference.
 */
package com.ixdavio.dsacamera;

public class GpsInfo {

	public byte bValid = 0;
	public int bSpeed = 0;
	public int nAngle = 0;
	public int lLongitude = 0;
	public int lLatitude = 0;
	public int gpsDate = 0;
	public int gpsTime = 0;
	public int naltitude = 0;
	public byte bstatus = 0;
	public int aspeed = 0;
	public int lcourse = 0;
	public int preaspeed = 0;
	public int prelcourse = 0;
	// 辅助路段提醒标志
	public int sectraceflag = 0;

	/**
	 * Throws NullPointerException if other is null, and a field added to the class is not copied
	 * unless it is also added here.
	 */
	public void copy(GpsInfo other) {
		bValid = other.bValid;
		bSpeed = other.bSpeed;
		nAngle = other.nAngle;
		lLongitude = other.lLongitude;
		lLatitude = other.lLatitude;
		gpsDate = other.gpsDate;
		gpsTime = other.gpsTime;
		naltitude = other.naltitude;
		bstatus = other.bstatus;
		aspeed = other.aspeed;
		lcourse = other.lcourse;
		preaspeed = other.preaspeed;
		prelcourse = other.prelcourse;
		sectraceflag = other.sectraceflag;
	}

}
