/*
 * Holds the fields of one GGA fix, with a fixed array of 13 satellite numbers.
 */
package DataControl;

public class GPS_GGA {
    public double dbGeoHeight;         //海平面高度
    public double dbAnteHeight;        //定位天线高度
    public int nMode;                  //接收机工作模式
    public int nPosedSati;             //定位卫星数
    public int nPosMode;               //定位模式
    public float fPDOP;                //精度
    public float fHDOP;
    public float fVDOP;
    /**
     * The array holds 13 slots whether or not that many satellites are used.
     */
    public int[] nSatiNo = new int[13];        //卫星编号
}
