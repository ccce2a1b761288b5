/*
 * Shared constants: a Wi-Fi cipher enum, a static byte flag, and integer codes for radar types and
 * signal strengths.
 */
package synoMex;

public class PubDefine {
	public enum WifiCipherType{ 
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	} 
	public static byte bShouShi = 0;


	class RADAR_TYPE {
		public static final int RADAR_NONE = 0;
		public static final int RADAR_K = 1;
		public static final int RADAR_X = 2;

		public static final int RADAR_KA = 3;
		public static final int RADAR_KU = 4;
		public static final int RADAR_LASER = 5;

	}

	/**
	 * Strength levels rise from 1 to 4; no zero level is defined here.
	 */
	class RADAR_STRENTH {
		public static final int SIG_LOW = 1;
		public static final int SIG_NORMAL = 2;
		public static final int SIG_HIGH = 3;
		public static final int SIG_HIGHEST = 4;
	}

}
