/*
 * Holds one camera point received from the server, plus a locally assigned index and a start flag.
 * Two comparisons tell records apart by their field values.
 */
package DataControl;

/**
 * 接受服务器数据的结构体
 **/
public class CAMER_DATA {
    public short bMode;                //道路属性
    public short bAngle;                //道路角度
    public short wVoice;                //道路播报值
    public short bNoUse;                //预留
    public long lLatitude;            //地址的维度
    public long lLongitude;            //地址的经度

    public short lLatGap;            //地址维度误差
    public short lLongGap;            //地址的经度误差

    public long index;//电子警察的索引 服务器数据没有 手动为数据赋值
    /**
     * Defaults to true; it is the only field isEqualPoint checks beyond those isEqual compares.
     */
    public boolean isStart=true;

    /**
     * Compares the eight server fields and ignores index and isStart, so records that differ only
     * in those count as equal; the argument must not be null.
     */
    public boolean isEqual(CAMER_DATA anCamerData) {
        return anCamerData.bMode == bMode &&
                anCamerData.bAngle == bAngle &&
                anCamerData.wVoice == wVoice &&
                anCamerData.bNoUse == bNoUse &&
                anCamerData.lLatitude == lLatitude &&
                anCamerData.lLongitude == lLongitude &&
                anCamerData.lLatGap == lLatGap &&
                anCamerData.lLongGap == lLongGap;
    }

    // 不仅参数相等，而且是同一个点
    public boolean isEqualPoint(CAMER_DATA anCamerData){
        return isEqual(anCamerData)&&anCamerData.isStart==isStart;
    }
}
