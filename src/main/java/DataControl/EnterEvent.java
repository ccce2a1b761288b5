/*
 * Enter event that carries an optional distance and an info string, which the constructor copies
 * from szType.
 */
package DataControl;

public class EnterEvent extends MSG_TYPE{
    private long Distance;
    private String Info;
    public EnterEvent(char wMsgType, String szHead, String szType) {
        super(wMsgType, szHead, szType);
        event_id = DSAEventID.DSA_ENTER;
        setInfo(szType);
    }
    /**
     * Not set by the constructor, so it reads 0 until a caller stores a distance.
     */
    public void setDistance(long distance){
        this.Distance = distance;
    }
    public long getDistance(){
        return Distance;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getInfo() {
        return Info;
    }
}
