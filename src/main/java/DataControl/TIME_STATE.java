/*
 * Clock fields, all starting at 0 until they are set.
 */
package DataControl;

public class TIME_STATE {
    public int bYear;
    public int nMonth;
    public int nDate;
    public int nHour;
    public int nMiniute;
    public int nSecond;
}
