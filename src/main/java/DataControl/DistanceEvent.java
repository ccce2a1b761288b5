/*
 * Event of type DSA_DISTANCE_CHANGE that carries the notifier whose distance changed, with type
 * code 0 and empty strings.
 */
package DataControl;

public class DistanceEvent extends MSG_TYPE{
    public DistanceEvent(DSANotifier dsaPoint) {
        super((char)0x00, "", "");
        event_id = DSAEventID.DSA_DISTANCE_CHANGE;
        mDsaNotifier = dsaPoint;
    }
}
