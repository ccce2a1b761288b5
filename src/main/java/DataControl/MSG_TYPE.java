/*
 * Base event class. The constructor stores the type code and strings, sets event_id to DSA_NONE,
 * mIndex to 0 and the notifier to null. Subclasses then overwrite event_id and sometimes the
 * notifier.
 */
package DataControl;

//通知消息数据类别
public class MSG_TYPE {
    public char wMSGType;
    public String szHead;
    public String szType;
    public DSAEventID event_id;
    public long mIndex;

    public DSANotifier mDsaNotifier;

    public MSG_TYPE(char wMsgType, String szHead, String szType) {
        this.wMSGType = wMsgType;
        this.szHead = szHead;
        this.szType = szType;
        this.event_id = DSAEventID.DSA_NONE;
        this.mIndex = 0;
        this.mDsaNotifier = null;
    }
}
