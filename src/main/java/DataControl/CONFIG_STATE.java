package DataControl;

/**
 * Device settings held as plain integer flags and values.
 */
public class CONFIG_STATE {
	
	public int bVoiceMode;		//语音是否静音
	public int wCarTypeIndex;	//车类型代号
	public int bRFState;		//射频是否打开
	public int bFixedCamState;	//定点报警
	public int wSilenceSpeed;	//静音速度
	public int bSilence;		//是否要开始静音
}
