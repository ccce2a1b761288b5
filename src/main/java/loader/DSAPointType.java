package loader;

/**
 * Point categories assigned by DSAPoint.setVoice from voice-code ranges.
 */
public enum DSAPointType {
	PIONT_TYPE_HONGLVDENG,// 红绿灯
	POINT_TYPE_CESUZHAOXIANG,// 测速照相
	POINT_TYPE_LIUDONGCESU,// 流动测速
	POINT_TYPE_GAOJIAQIAOSHANGCESU,// 高加桥上测速
	POINT_TYPE_QUJIANCESU,// 区间测速
	
	POINT_TYPE_YOUFUDAOLIUDONGCESU, //右幅到流动测速?
	POINT_TYPE_YOUFUDAOCESUZHAOXIANG,//右幅有测速照相
	POINT_TYPE_ANQUANXINXI // 安全信息
}
