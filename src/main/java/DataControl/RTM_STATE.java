/*
 * Radar and camera detection snapshot. It holds the signal type and strength as enums, plus int
 * flags, an ID, a distance and a speed limit. The enum fields stay null until assigned, so readers
 * must set them before comparing.
 */
package DataControl;

public class RTM_STATE
{
    /**
     * Signal bands, with RADAR_NONE for no signal.
     */
    public static enum RADAR_TYPE{
        RADAR_NONE, RADAR_K, RADAR_X, RADAR_KA, RADAR_KU, RADAR_LASER;
    }
    /**
     * Strength levels ordered from lowest to highest.
     */
    public static enum RADAR_STRENTH{
        SIG_LOW, SIG_NORMAL, SIG_HIGH, SIG_HIGHEST;
    }
    public int bRFWorked;                      //雷达是否工作中
    public RADAR_TYPE bRFSignalType;           //雷达类别
    public RADAR_STRENTH bRFSignalStrength;    //雷达信号强度
    public int bFindFixedCamer;                //是否找到定速雷达
    public int wFixedID;                       //定速雷达编号
    public int bFindRFCamer;                   //是否找到实时雷达
    public int wDistance;                      //距离摄像摄像头距离
    public int wSpeedLimite;                   //摄像头限速速度
}
