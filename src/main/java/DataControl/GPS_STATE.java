/*
 * Compact GPS state with integer coordinates, speed and angle, held by SYS_DATA.
 */
package DataControl;

public class GPS_STATE {
    public int bGpsState;
    public long lLatitude;
    public long lLongitude;
    public long lAltitude;
    public int wSpeed;                //GPS速度预留
    public int wAngle;                //GPS 方向角度预留
}
