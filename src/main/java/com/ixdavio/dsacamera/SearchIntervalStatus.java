/*
 * Public-field record passed together with a GpsInfo to the native IntervalSearch; it has no
 * behaviour of its own.
 */
package com.ixdavio.dsacamera;

public class SearchIntervalStatus {

	public byte bFindInterval;
	public int bIntervalSpeedLimite;
	public int wPassDistance;
	public int wRestDistance;
	public int wVoiceCode;

	public int wIntervalDistance;
	public int wDisToInterval;
	public int bInCrossRoad;
	public int bAvgSpeed;
	public int bSugSpeed;
}
