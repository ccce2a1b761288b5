/*
 * Builds an interval speed-monitoring event that is tied to one notifier. A flag tells whether
 * monitoring starts or ends, and the public int fields carry the interval's distances and speeds.
 */
package DataControl;

import android.util.Log;

public class AreaCamerEvent extends MSG_TYPE {
    public int wDisToInterval;// 距离当前起点的距离,米
    public int wIntervalDistance;

    public int bAvgSpeed;
    public int bSugSpeed;
    public int bInCrossRoad;		// 0x00-Not in  0x01 In.

    public int wPassDistance;
    public int wRestDistance;

    public int bIntervalSpeedLimite;
    public int wVoiceCode;       //VOICE_ID_INTERVAL_MONITOR 此字段无用

    private boolean isStart;  //  true  开始区间监控       false   结束区间监控



    /**
     * Passes a zero char and two empty strings to the parent, then sets the event id and notifier;
     * an end event (isStart false) is also logged at error level.
     */
    public AreaCamerEvent(DSANotifier dsaNotifier, boolean isStart) {
        super((char)0, "", "");
        if(!isStart){
            Log.e("datacon","AreaCamerEvent  ！isStart 离开区间测速");
        }
        event_id = DSAEventID.DSA_AREA_CAMER;
        this.mDsaNotifier = dsaNotifier;
        this.isStart = isStart;

    }


    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
