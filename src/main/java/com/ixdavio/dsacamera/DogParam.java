/*
 * Plain record of identity strings and integers passed whole to the native ClientSendParam; its
 * strings start empty, not null.
 */
package com.ixdavio.dsacamera;

public class DogParam {

	public String SN = "";
	public String Hardware = "";
	public String HW_Ver = "";
	public String CamVer = "";
	public String CloudVer = "";
	public int FW_Ver;
	public int CurLon;
	public int CurLat;
};
