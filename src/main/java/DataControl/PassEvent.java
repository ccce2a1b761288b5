/*
 * Pass event of type DSA_PASS that carries a reason code: PASS_REASON_NORMAL (0) unless
 * PASS_REASON_TURN (1) is set afterwards.
 */
package DataControl;

public class PassEvent extends MSG_TYPE{
    public static final int PASS_REASON_NORMAL = 0;
    public static final int PASS_REASON_TURN = 1;
    private int mPassReason;                          //passReason
    public PassEvent(char wMsgType, String szHead, String szType) {
        super(wMsgType, szHead, szType);
        event_id = DSAEventID.DSA_PASS;
        mPassReason = PASS_REASON_NORMAL;
    }

    public int getmPassReason() {
        return mPassReason;
    }

    /**
     * Stores any int; nothing limits it to the two declared reasons.
     */
    public void setmPassReason(int mPassReason) {
        this.mPassReason = mPassReason;
    }
}
