/*
 * Info event of type DSA_INFO that carries a current speed, which reads 0 until setCurrentSpeed is
 * called.
 */
package DataControl;

public class InfoEvent extends MSG_TYPE {
    private long CurrentSpeed;
    public InfoEvent(char wMsgType, String szHead, String szType) {
        super(wMsgType, szHead, szType);
        event_id = DSAEventID.DSA_INFO;
    }

    public void setCurrentSpeed(long currentSpeed){
        this.CurrentSpeed = currentSpeed;
    }
    public long getCurrentSpeed(){
        return CurrentSpeed;
    }
}
