/*
 * Error event of type DSA_ERROR; it has no fields beyond MSG_TYPE and an Error constant of 0.
 */
package DataControl;

public class ErrorEvent extends MSG_TYPE {
    public static final int Error = 0;

    public ErrorEvent(char wMsgType, String szHead, String szType) {
        super(wMsgType, szHead, szType);
        event_id = DSAEventID.DSA_ERROR;
    }
}
