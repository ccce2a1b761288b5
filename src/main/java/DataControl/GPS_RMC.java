/*
 * Holds one RMC fix: time, date, position, speed, course, status and height as raw public fields.
 */
package DataControl;

public class GPS_RMC {
    public int gpsTime;
    public int gpsDate;
    public double dbLatitude;          //纬度
    public double dbLongitude;         //经度
    public double dbSpeed;             //速度
    public double dbDirction;          //地面航向
    public int nPosStatus;             //定位状态
    public double dbHeight;            //海拔高度
    public long ltime;
}
