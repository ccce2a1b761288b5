/*
 * The native CameraSearch fills this structure after each GPS fix with the find flag, distance,
 * voice code and user-camera id.
 */
package ixdavio.dsacamera;

public class SearchStatus {
	/*
	 * message7:搜索周边电子眼:会根据传进来的GPS位置和朝向来进行搜索。该参数应在gps定位一次调用一次此函数
	 * */
	public int bCameraSpeedLimite; /*!< 用于控制当过限速摄像头是否去掉提示摄像头，以避免两次提示电子警察 */
	public byte bFindCamera; /*!< 是否发现摄像头 */
	public int wDisToCamera; /*!< 到摄像头距离 */	
	public int wVoiceCode; /*!< 提示码 */                               	                   
	public int wUserCameraIndex; /*!< 用户自定义摄像头标识*/	
}
