/*
 * Pairs a voice type code with a type string.
 */
package DataControl;

//语音数据类别
public class VOICE_TYPE {
    public char wVoiceType;
    public String szType;

    public VOICE_TYPE(char voiceType, String sz) {
        this.wVoiceType = voiceType;
        this.szType = sz;
    }
}
