/*
 * Warning event of type DSA_WARNING that carries the notifier being warned about and the current
 * speed. The speed can be replaced later through setCurrentSpeed.
 */
package DataControl;

public class WarningEvent extends MSG_TYPE {
    private int CurrentSpeed;                           //current car speed
    public WarningEvent(DSANotifier dsaPoint, int currentSpeed) {
        super((char)0x00, "", "");
        event_id = DSAEventID.DSA_WARNING;
        mDsaNotifier = dsaPoint;
        CurrentSpeed = currentSpeed;
    }

    public void setCurrentSpeed(int currentSpeed){
        CurrentSpeed = currentSpeed;
    }
    public int getCurrentSpeed(){
        return CurrentSpeed;
    }
}
