/*
 * GPS update event that holds one fix as doubles: position, speed, height, angle, a millisecond
 * time and a state value. The constructor tags it DSA_GPSINFO with type code 0xFF, unlike the
 * distance and warning events, which use 0x00. Every field has a plain getter and setter and
 * starts at 0 until it is set, so a reader cannot tell an unset field from a real zero.
 */
package DataControl;

/**
 * GPS update event.
 */
public class GPSInfoEvent extends MSG_TYPE {
    private double Longitude;              //经度
    private double Latitude;               //纬度
    private double speed;                 //GPS速度
    private double height;                //海拔高度
    private double angle;                 //角度
    /**
     * Milliseconds, per the field's comment; the code does not check the value.
     */
    private long ltime;                  //时间(毫秒)
    private double gpsState;              //GPS状态
    public GPSInfoEvent() {
        super((char)0xFF, "", "");
        event_id = DSAEventID.DSA_GPSINFO;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public long getLtime() {
        return ltime;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }

    public double getGpsState() {
        return gpsState;
    }

    public void setGpsState(double gpsState) {
        this.gpsState = gpsState;
    }
}
