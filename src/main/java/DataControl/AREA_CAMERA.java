/*
 * Plain holder of interval speed-check state: hour, minute and an in-zone flag.
 */
package DataControl;

/**
* 区间测速数据结构体
* */
public class AREA_CAMERA {
    public int  wAreaCamer;
    public int  nHour;						// 当前小时
    public int  nMiniute;					// 当前分钟
    public boolean isInAreaCamer;
}
