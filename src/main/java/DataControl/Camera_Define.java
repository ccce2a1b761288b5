/*
 * Camera record that AddCamer(Camera_Define) turns into a DSAPoint; toString prints its positions
 * divided by 100000.
 */
package DataControl;

public class Camera_Define
{
	public short bMode;

	public short wAngle;

	public short wSpeedLimit;


	public short wVoiceType;
	public long lLongitude;
	public long lLatitude;
	public String szTime;
	public int bStart;
	public long lStartLat;
	public long lStartLng;
	public short bNoUse;

	@Override
	public String toString()
	{
		// Comma-separated fields ending in CRLF, with positions printed as float degrees.
		String string = bMode + "," + wAngle + "," + wSpeedLimit + ","
				+ wVoiceType + "," + lLongitude / 100000.0f + ","
				+ lLatitude / 100000.0f + "," + szTime + "," + lStartLat
				/ 100000.0f + "," + lStartLng / 100000.0f + "," + bStart + ","
				+ bNoUse + "\r\n";
		return string;
	}
}
