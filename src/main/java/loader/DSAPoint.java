/*
 * A camera point record holding coordinates, angle, mode and a voice code. setVoice derives the
 * point type and speed limit from ranges of the voice code. id_index packs the is_start flag into
 * bit 0x01000000 on top of record_index. setRecordIndex and copyData recompute it so the three
 * stay in sync. makeConcurrentDsaPoint builds the paired endpoint of a record by swapping the two
 * coordinate pairs and flipping is_start. format serialises twelve fields as one CRLF-terminated
 * comma-separated line.
 */
package loader;

//注意是DSA录像位置点格式
//目前的DAT文件只支持电子眼
public class DSAPoint {
	// DSA位置点参数定义，不要修改这些字段
	public long lLatitude; // 纬度，度和分的格式
	public long lLongitude; // 经度，度和分的格式
	public short bAngle; // 旋转角度，正北方向 为0点,顺时针旋转，每32度为1个增量。 例如角度为32*10时，本字段为10
	public short bMode; // 格式:高3位 eleye_NonTypical ，低5位 eleye_Type
	public short bNoUse;
	private short voiceCode;
	protected short is_start; // 0,1
	protected long record_index;

	protected long altitude;// 海拔
	protected short is_create_by_user;// 是否用户自己创建的

	protected long id_index;// 唯一标识
	public long another_lat; // 纬度，度和分的格式
	public long another_lng;// 经度，度和分的格式

	protected DSAPointType mdsaPointType;

	/**
	 * Set only by setVoice and never serialised by format.
	 */
	protected long mSpeedLimit;// 限速
	
	public short getIsCreateByUser(){
		return is_create_by_user;
	}
	
	public void setCreateByUser(short iscreate){
		is_create_by_user = iscreate;
	}
	
	/**
	 * Strips the start flag if present, then re-applies it for isStart. For example, recordIndex
	 * 0x01000005 with isStart 0 gives 5, and with isStart 1 gives 0x01000005.
	 */
	public static long getConCurrentIdIndex(short isStart, long recordIndex){
		//辅助判断用，用来判断是一个东西
		return makeIdIndex(isStart, getRecordIndexFromIdIndex(recordIndex));
	}
	
	public static short getIsStartFromIdIndex(long id_index) {
		if(0 != (id_index& 0x01000000))
			return 1;
		else
			return 0;
	}

	/**
	 * The lower 24 bits are masked only when the flag is set; otherwise the value is returned
	 * unchanged.
	 */
	public static long getRecordIndexFromIdIndex(long id_index) {
		if(0!= getIsStartFromIdIndex(id_index))
			return (id_index & 0x00FFFFFF);
		else
			return id_index;
	}

	/**
	 * Only exactly 1 sets the flag, and any other value is treated as not-start. Record indexes
	 * must stay below 0x01000000 for the flag to round-trip.
	 */
	public static long makeIdIndex(short isStart, long recordIndex) {
		long ret = recordIndex;
		if (isStart == 1) {
			ret |= 0x01000000;
		}
		return ret;
	}
	
	/**
	 * Flipping is_start through setRecordIndex also recomputes id_index. Altitude and the
	 * user-created flag are not copied.
	 */
	public static DSAPoint makeConcurrentDsaPoint(DSAPoint srcPoint){
		DSAPoint cur = new DSAPoint();
		
		cur.another_lat = srcPoint.lLatitude;
		cur.another_lng = srcPoint.lLongitude;
		cur.bAngle = srcPoint.bAngle ;
		cur.bMode = srcPoint.bMode;
		cur.bNoUse = srcPoint.bNoUse;
		cur.lLatitude = srcPoint.another_lat;
		cur.lLongitude = srcPoint.another_lng;
		
		cur.setVoice(srcPoint.getVoice());

		if(srcPoint.getIsStart() == 1)
			cur.setRecordIndex(srcPoint.getRecordIndex(), (short)0);
		else
			cur.setRecordIndex(srcPoint.getRecordIndex(), (short)1);
		
		return cur;
	}

	public void copyData(DSAPoint srcPoint) {
		this.bMode = srcPoint.bMode;
		this.bAngle = srcPoint.bAngle;
		this.setVoice( srcPoint.getVoice());
		this.bNoUse = srcPoint.bNoUse;
		this.lLatitude = srcPoint.lLatitude;
		this.lLongitude = srcPoint.lLongitude;
		this.record_index = srcPoint.record_index;
		this.is_start = srcPoint.is_start;
		// id_index is rebuilt from the copied parts, not copied, so it always matches them.
		this.id_index = makeIdIndex(this.is_start,this.record_index);
		this.another_lat = srcPoint.another_lat;
		this.another_lng = srcPoint.another_lng;
	}

	public String format() {
		String format = "%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d\r\n";
		// Argument order fixes the column order: lat, lng, angle, mode, voice, bNoUse, is_start,
		// record_index, the other lat and lng, user flag, altitude.
		String content = String.format(format, this.lLatitude, this.lLongitude,
				this.bAngle, this.bMode, this.getVoice(), this.bNoUse, this.is_start,
				this.record_index, this.another_lat, this.another_lng, this.getIsCreateByUser(),this.getAltitude());

		return content;
	}

	/*-- set/get methods --*/

	public long getIdIndex() {
		return id_index;
	}

	public short getIsStart() {
		return is_start;
	}

	public long getRecordIndex() {
		return record_index;
	}

	public long getSpeedLimit() {
		return mSpeedLimit;
	}
	
	public DSAPointType getPointType(){
		return mdsaPointType;
	}
	
	/**
	 * Ignores is_start and coordinates, so both endpoints of one record match.
	 */
	public boolean isSameRecord(DSAPoint point){
		if( point.bMode == this.bMode
				&& point.bAngle==this.bAngle
				&& point.voiceCode == this.voiceCode
				&& point.bNoUse ==this.bNoUse
				&& point.record_index == this.record_index)
			return true;
		else
			return false;
	}
	
	public boolean isSamePoint(DSAPoint point){
		if(	point != null
				&& point.bMode == this.bMode
				&& point.bAngle==this.bAngle
				&& point.voiceCode == this.voiceCode
				&& point.bNoUse ==this.bNoUse
				&& point.is_start==this.is_start
				&& point.record_index == this.record_index
				&& point.lLatitude == this.lLatitude
				&& point.lLongitude == this.lLongitude)
			return true;
		else
			return false;
	}

	public void setRecordIndex(long record_index, short is_start) {
		this.record_index = record_index;
		this.is_start = is_start;
		this.id_index = DSAPoint.makeIdIndex(this.is_start, this.record_index);
	}

	public short getVoice() {
		return voiceCode;
	}
	

	public void setVoice(short voice) {
		this.voiceCode = voice;
		
		// Each range spans eleven codes with a 10-step limit. For example, voice 12 gives
		// (12-13)*10+30 = 20, voice 13 gives 30 and voice 22 gives 120. Codes 0 and below and 78
		// to 80 leave the type and limit at their previous values.
		if (voiceCode > 0 &&voiceCode <= 11) {    //红绿灯电子眼
			this.mdsaPointType = DSAPointType.PIONT_TYPE_HONGLVDENG;
			this.mSpeedLimit = (this.voiceCode - 2)  * 10 + 30;
			
		} else if (voiceCode >= 12 && voiceCode <= 22) {   //测速照相
			this.mdsaPointType = DSAPointType.POINT_TYPE_CESUZHAOXIANG;
			this.mSpeedLimit = (this.voiceCode - 13) * 10 + 30;		
			
		} else if (voiceCode >=23 && voiceCode <= 33) {		//流动测速
			this.mdsaPointType = DSAPointType.POINT_TYPE_LIUDONGCESU;
			this.mSpeedLimit = (this.voiceCode - 24) * 10 + 30;		
			
		} else if (voiceCode >=34 && voiceCode <= 44) {  //高架桥上测速
			this.mdsaPointType = DSAPointType.POINT_TYPE_GAOJIAQIAOSHANGCESU;
			this.mSpeedLimit = (this.voiceCode - 35) * 10 + 30;		
			
		} else if (voiceCode >=45 && voiceCode <= 55) {  //区间测速
			this.mdsaPointType = DSAPointType.POINT_TYPE_QUJIANCESU;
			this.mSpeedLimit = (this.voiceCode - 46) * 10 + 30;			

		} else if (voiceCode >=56 && voiceCode <= 66) {  //右幅到流动测速
			this.mdsaPointType = DSAPointType.POINT_TYPE_YOUFUDAOLIUDONGCESU;
			this.mSpeedLimit = (this.voiceCode - 57) * 10 + 30;
			
		} else if (voiceCode >=67 && voiceCode <= 77) {		//右幅有测速照相
			this.mdsaPointType = DSAPointType.POINT_TYPE_YOUFUDAOCESUZHAOXIANG;
			this.mSpeedLimit = (this.voiceCode - 68) * 10 + 30;
			
		} else if (voiceCode >= 81 ) {
			this.mdsaPointType = DSAPointType.POINT_TYPE_ANQUANXINXI;
			this.mSpeedLimit = 500;  //安全信息默认为M之外的速度
		}
		
	}
	
	public void setAltitude(long altitude) {
		this.altitude = altitude;
	}
	
	public long getAltitude() {
		return this.altitude;
	}

}
