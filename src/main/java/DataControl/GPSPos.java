/*
 * GPS fix with integer coordinates, heading and speed, read by DSANotifier.
 */
package DataControl;

//GPS位置信息结构
public class GPSPos {
    public long lLongitude;
    public long lLatitude;
    public long lAltidude;
    public short nAngle;
    public long nSpeed;
}
