/*
 * Publishes app status as Android broadcasts. GPS state, a modify state, gestures and radar signal
 * strength each become an Intent sent through the stored Context, and receivers read the data by
 * the action and extra keys used here. A single shared instance is created lazily by getInstance.
 */
package GallaNex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MatchAudioPlayer
{
    static final String Sat_NUM_GPS_CHANGED = "Sat_NUM_GPS_CHANGED";
    static final String ADD_MODIFY_CHANGE = "ADD_MODIFY_CHANGE";
    private Context mContext;
    private static MatchAudioPlayer mPlayer=null;

    /**
     * The first call fixes the Context; later calls return the same object and ignore their
     * argument.
     */
    public static MatchAudioPlayer getInstance(Context context){
        if(mPlayer==null)
            mPlayer=new MatchAudioPlayer(context);
        return mPlayer;
    }
    public MatchAudioPlayer(Context context)
    {
        this.mContext = context;
    }
    //发送GPS状态
    public void SendGpsStatus(boolean bOk)
    {
        Intent it = new Intent(Sat_NUM_GPS_CHANGED);
        it.putExtra("CurGpsStatus", bOk);
        mContext.sendBroadcast(it);
    }

    //发送修改状态
    public void SendModifyStatus(boolean bOK)
    {
        Intent it = new Intent(ADD_MODIFY_CHANGE);
        it.putExtra("CurCamStatus", bOK);
        mContext.sendBroadcast(it);
    }

    public void SendGesture(String action,int arg)
    {
        Intent intent = new Intent(action);
        /*发送数据出去*/
        intent.putExtra("Gesture", arg);
        mContext.sendBroadcast(intent);
    }

    //发送雷达信号强度，-1 时只发送 action
    public void SendRadarView(String action,int RFSingnalStrenth)
    {

        Intent intent = new Intent();
        // A strength of -1 sends a bare action with no extras, so receivers find no
        // RFSingnalStrenth key at all.
        if(RFSingnalStrenth==-1)
            intent.setAction(action);
        else{
            Bundle bundle = new Bundle();
            intent.setAction(action);
            bundle.putInt("RFSingnalStrenth", RFSingnalStrenth);
            intent.putExtras(bundle);
        }

        mContext.sendBroadcast(intent);
    }
}
