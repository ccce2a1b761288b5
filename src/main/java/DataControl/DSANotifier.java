/*
 * Tracks one camera point, copied from a DSAPoint, against successive GPS fixes and turns them
 * into notify events. For each fix, onStartNotify counts consecutive fixes whose heading matches
 * the camera angle bAngle and whose distance shrinks or grows. Start points report NOTIFY_ENTER
 * once, and other points report NOTIFY_PASS once. onEndNotify reports the pass and repeated
 * overspeed warnings. Both share mCurrentDis and the one-shot mHasNotified flag, so fixes must
 * arrive in time order. EnterCalAverage and CalAverageSpeed compute a section's average speed,
 * partly through static fields that every instance shares.
 */
package DataControl;

import android.os.Environment;

import com.ixdavio.dsacamera.GpsInfo;

import java.util.ArrayList;
import java.util.List;

import loader.DSAPoint;
import loader.DSAPointType;

import util.Cal;

public class DSANotifier extends DSAPoint {
    /**
     * A line angle counts as matching only when the difference is under 15 or over 345, which
     * handles wrap-around: 358 against 2 gives 356, a match.
     */
    public static final int LINE_ANGLE_THRESHOLD = 15;              //线路角度差异 (LINE_ANGLE_THRESHOLD, 360 - LINE_ANGLE_THRESHOLD)
    /**
     * Heading match: a difference under 20 or over 340 counts, so a heading of 5 against a camera
     * angle of 350 gives 345, a match.
     */
    public static final int DIRECTION_ANGLE_THRESHOLD = 20;         //方向角度差异 (DIRECTION_ANGLE_THRESHOLD, 360 - DIRECTION_ANGLE_THRESHOLD)
    /**
     * Beyond this distance onStartNotify also checks the bearing from the vehicle to the camera
     * before reporting enter.
     */
    public static final int LINE_DIS_THRESHOLD = 200;               //开始线路距离

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null.
     */
    private GPSPos mGpsPos;                                         //创建时的GPS信息
    private List<GPSPos> mThroughGPSPosList;                        //经过的点

    /**
     * Consecutive heading-aligned fixes; one misaligned fix resets it to 0.
     */
    private int mAngleCounter;                                      //角度计数器
    private int mEnterDisCounter;                                   //进入点计数器
    private int mFurtherCounter;                                    //经过点计数器

    /**
     * One-shot flag shared by onStartNotify and onEndNotify, so after either has reported enter or
     * pass the other cannot report pass on the same instance.
     */
    private boolean mHasNotified;                                   //是否已经通知过
    private boolean isInAreaCamer = false;
    /**
     * Distance at the previous fix; each call compares the new distance against it and then
     * overwrites it.
     */
    private long mCurrentDis;                                       //当前距离
    /**
     * setCurrentEndDis(long) only ever lowers it.
     */
    private long mCurrentEndDis;                                    //当前开始点到结束点距离
    private int mRadio;                                           //半径
    private double mAverageSpeed;                                      //平均速度
    private double mMaxSpeed = 0;

    /**
     * Position of the previous fix in a section; 0,0 means no previous fix yet.
     */
    private long preLon = 0,preLat = 0;

    private int mInSpeedCounter;                                   //平时行驶超速计数
    private int mOverSpeedCounter;                                 //处于超速警报状态计数
    private NotifyEvent mCurrentEvent;                            //当前通知事件
    /**
     * Static, so EnterCalAverage on any instance switches average-speed calculation on or off for
     * every instance.
     */
    private static boolean AreaIn = false;
    /**
     * A value of 0 means unset, and CalAverageSpeed then fills it from the next fix's timestamp.
     */
    private long mEnterTime;//进入测速区间的时间

    /**
     * Default requirements, loosened or tightened by distance inside onStartNotify.
     */
    private int mMinEnterAngleCounter = 5;                          //进入所需的最少方向一致次数
    private int mMinEnterDisCounter = 4;                            //进入所需的最少距离减小次数
    private int mMinFurtherDisCounter = 3;                         //通过所需的最少距离增加次数
    private int mMinFurtherAngleCounter = 1;                       //通过所需的最少方向一致次数

    /**
     * Static like the two below, so the running distance and elapsed time are shared by all
     * instances.
     */
    private static double mCurDistance = 0;                         //本次增加的距离
    private static double mTotalDistance = 0;
    private static double time = 0;
    String areapath = Environment.getExternalStorageDirectory()+"/DSA/arealog.txt";



    public DSANotifier(){

    }

    public boolean isInAreaCamer() {
        return isInAreaCamer;
    }

    public void setInAreaCamer(boolean inAreaCamer) {
        isInAreaCamer = inAreaCamer;
    }

    /**
     * Seeds mCurrentDis with the real distance at creation, so the first fix's approach test
     * compares against an actual value.
     */
    public DSANotifier(DSAPoint dsaPoint, GPSPos pos){

        copyData(dsaPoint);                     //复制数据

        mGpsPos = pos;
        mThroughGPSPosList = new ArrayList<GPSPos>();
        mFurtherCounter = 0;
        mCurrentDis = Cal.CalculateGeoDistance(pos.lLongitude, pos.lLatitude, lLongitude, lLatitude);
        mRadio = 120;
        mCurrentEvent = NotifyEvent.NOTIFY_NONE;
        mAngleCounter = 0;
        mEnterDisCounter = 0;
        mHasNotified = false;
        // Start points begin at 10000 so that the first smaller value passed to
        // setCurrentEndDis(long) is accepted; other points begin at the current distance.
        if(getIsStart() == 1){
            mCurrentEndDis = 10000;
        }
        else {
            mCurrentEndDis = mCurrentDis;
        }

        //测速区间处理
        if(getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU){
            //区间测速的结束点摄像头
            if(getIsStart() != 1) {

            }
        }
        mAverageSpeed = 0;
        mOverSpeedCounter = 0;
        mInSpeedCounter = 0;
    }

    public DSANotifier(DSAPoint point){
        copyData(point);                          //复制数据
        mThroughGPSPosList = new ArrayList<GPSPos>();
        mFurtherCounter = 0;
        // With no creation position, 10000 is used, so any first fix nearer than 10000 counts as
        // approaching.
        mCurrentDis = 10000;
        mRadio = 120;
        mCurrentEvent = NotifyEvent.NOTIFY_NONE;
        mAngleCounter = 0;
        mEnterDisCounter = 0;
        mHasNotified = false;
        if(getIsStart() == 1){
            mCurrentEndDis = 10000;
        }
        else {
            mCurrentEndDis = mCurrentDis;
        }

        //测速区间处理
        if(getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU){
            //区间测速的结束点摄像头
            if(getIsStart() != 1) {

            }
        }

        mAverageSpeed = 0;
        mOverSpeedCounter = 0;
        mInSpeedCounter = 0;
    }

    public long getCurrentDis() {
        return mCurrentDis;
    }

    //统计结束点事件
    public NotifyEvent onEndNotify(GPSPos gpsPos){
        //计算当前距离
        long nDis = Cal.CalculateGeoDistance(gpsPos.lLongitude, gpsPos.lLatitude, lLongitude, lLatitude);

        // Only a growing distance counts as moving away, so a vehicle standing still is not
        // taken as past the camera.
        if(nDis > mCurrentDis){
            mFurtherCounter++;
        }
        else{
            mFurtherCounter = 0;
        }

        // Kept so the next call measures growth against this fix.
        mCurrentDis = nDis;

        //判断是否已经通过
        if(mFurtherCounter >= mMinFurtherDisCounter && mHasNotified == false){                               //结束先不判断方向
            // Pass is reported once; later calls fall through to the speed checks only.
            mHasNotified = true;
            return NotifyEvent.NOTIFY_PASS;
        }

        //如果一直超速，每隔十个周期报警一次
        long currentSpeed = gpsPos.nSpeed;
        //获取实际限速
        long speedLimit = getSpeedLimit();
        if(getPointType() == DSAPointType.POINT_TYPE_QUJIANCESU){

        }
        //统计超速及未超速的连续周期数
        if(currentSpeed >= speedLimit){
            // A speed equal to the limit counts as over.
            mOverSpeedCounter++;
            mInSpeedCounter = 0;
        }
        else{
            mOverSpeedCounter = 0;
            mInSpeedCounter++;
        }

        if(mInSpeedCounter >= 3 && mOverSpeedCounter > 0){
            return NotifyEvent.NOTIFY_WARNING;
        }
        else if(mInSpeedCounter == 0 && mOverSpeedCounter >= 10){
            // Resetting after the warning makes it repeat on every 10th consecutive over-limit
            // fix: fixes 10, 20 and 30 warn and the rest return NOTIFY_NONE.
            mOverSpeedCounter = 0;
            //报警 当连续10次超速 均报一次
            return NotifyEvent.NOTIFY_WARNING;
        }
        else{
            return NotifyEvent.NOTIFY_NONE;
        }
    }

    //统计接近事件
    public NotifyEvent onStartNotify(GPSPos gpsPos){

        //确定当前的角度及距离差距
        int nAngle = Math.abs(bAngle - gpsPos.nAngle);      //角度差
        long nDis = Cal.CalculateGeoDistance(gpsPos.lLongitude, gpsPos.lLatitude, lLongitude, lLatitude);      //当前点距离

        //角度差超出阈值则清零，否则计数
        if(nAngle >= DIRECTION_ANGLE_THRESHOLD && nAngle <= (360 - DIRECTION_ANGLE_THRESHOLD))
        {
            // Misaligned heading breaks the streak, so the counts below always mean consecutive
            // fixes.
            mAngleCounter = 0;
        }
        else{
            mAngleCounter++;
        }

        //距离减小则计入进入计数，否则计入经过计数
        if(nDis < mCurrentDis){
            // An unchanged distance takes the else branch, so it counts toward moving away rather
            // than approaching.
            mEnterDisCounter++;
            mFurtherCounter = 0;
        }
        else{
            mEnterDisCounter = 0;
            mFurtherCounter++;
        }

        mCurrentDis = nDis;

        //判断是否已经进入或通过
        if(getIsStart() == 1){
            // For start points the required aligned-fix count scales with distance. Within 50 it
            // is 1 aligned fix with no decreases needed. From 600 to 699 it is 18, from 700 to 799
            // it is 20, and from 800 up it is 25. Otherwise it is 5. At 750 the call needs 20
            // aligned fixes and 4 decreasing ones. The 800 test must precede the 700 and 600 tests
            // because the ranges overlap.
            int nCounter = mMinEnterAngleCounter;
            int enterDisCounter = mMinEnterDisCounter;
            //根据距离调整所需计数
            if(mCurrentDis <= 50 && mHasNotified == false){
                nCounter = 1;
                enterDisCounter = 0;
            }
            else if(mCurrentDis >= 800 && mHasNotified == false){
                nCounter = 25;
            }
            else if(mCurrentDis >= 700 && mHasNotified == false){
                nCounter = 20;
            }
            else if(mCurrentDis >= 600 && mHasNotified == false){
                nCounter = 18;
            }

            if(mAngleCounter >= nCounter && mEnterDisCounter >= enterDisCounter){
                // Far off, the vehicle must also lie on the camera's line of direction. A
                // rejection leaves the counters intact, so the same test repeats on each later
                // fix.
                if(mCurrentDis > LINE_DIS_THRESHOLD){
                    //计算当前位置到摄像头的连线方向与摄像头方向是否一致
                    int lineAngle = Cal.CalLineAngle(gpsPos.lLongitude, gpsPos.lLatitude, lLongitude, lLatitude);
                    int diffAngle = Math.abs(lineAngle - bAngle);

                    if(diffAngle >= LINE_ANGLE_THRESHOLD && diffAngle <= (360 - LINE_ANGLE_THRESHOLD))
                    {
                        //未进入
                        return NotifyEvent.NOTIFY_NONE;
                    }
                }

                // Enter is reported once per instance; after that this branch returns NOTIFY_NONE.
                if(mHasNotified == false){
                    mHasNotified = true;
                    return NotifyEvent.NOTIFY_ENTER;
                }
            }
        }

        else {
            // End points need 3 consecutive growing distances and 1 aligned fix; within 50 the
            // call needs one growth with no heading requirement.
            int nCounter = mMinFurtherAngleCounter;                  //离开点至少一次方向一致
            int furtherCounter = mMinFurtherDisCounter;                                                     //离开点至少3次距离变大
            //在离开点50米范围内放宽条件
            if (mCurrentDis <= 50 && mHasNotified == false) {
                nCounter = 0;                                              //可以不判断方向
                furtherCounter = 1;                                                 //距离增加一次即可
            }
            if(mFurtherCounter >= furtherCounter && mAngleCounter >= nCounter && mHasNotified == false){
                mHasNotified = true;
                return NotifyEvent.NOTIFY_PASS;
            }
        }
        return NotifyEvent.NOTIFY_NONE;
    }

    public long getCurrentEndDis() {
        return mCurrentEndDis;
    }

    //测速区间的摄像头点，通知当前的区间距离以更新数据
    public boolean setCurrentEndDis(long currentEndDis){
        boolean bRet = false;
        // Keeps the minimum and returns true only when it lowered the value: from 10000, passing
        // 800 stores it and returns true, then passing 900 returns false.
        if(currentEndDis < mCurrentEndDis){
            mCurrentEndDis = currentEndDis;
            bRet = true;
        }

        return bRet;
    }
    //测速区间的摄像头点，通知当前的区间距离以更新数据(强制使用此值)
    public boolean setCurrentEndDis(long currentEndDis, boolean bForce){
        boolean bRet = false;
        // Stores the value even if it is larger and returns true whatever bForce holds.
        mCurrentEndDis = currentEndDis;
        bRet = true;

        return bRet;
    }
    public double getAverageSpeed() {
        return mAverageSpeed;
    }

    public void CalAverageSpeed(GpsInfo info,DSAPoint point,long ltime){
        // Runs only between EnterCalAverage(true, t) and EnterCalAverage(false, t); otherwise it
        // clears the previous position so the next section starts fresh.
        if(AreaIn){

            if(info.bSpeed > mMaxSpeed){
                mMaxSpeed = info.bSpeed;
            }
            // The first fix in a section only records the position and takes the current speed as
            // the average, since there is no leg to measure yet.
            if(preLat == 0 && preLon == 0){
                preLat = info.lLatitude;
                preLon = info.lLongitude;
                mAverageSpeed = info.bSpeed;
            }
            else{
                // Covers a section entered with a time of 0: the first measured fix becomes the
                // start time.
                if(mEnterTime == 0)
                {
                    mEnterTime = ltime;
                }
                // Timestamps are in milliseconds, so this gives seconds since entry.
                time = (double)((ltime-mEnterTime)/1000.0);
                mCurDistance = Cal.doubleCalculateGeoDistance(preLon,preLat,info.lLongitude,info.lLatitude);
                //忽略异常的跳变距离
                if(mCurDistance * 3.6 < 500){
                    mTotalDistance += mCurDistance;
                    // Converts m/s to km/h and adds 0.5 for rounding; 1000 m over 60 s gives 60.5.
                    // With no time elapsed yet the previous average is kept.
                    if (time > 0) {
                        mAverageSpeed = (mTotalDistance/time) * 3.6 + 0.5;
                    }

                }
                String test = "time = "+ time +" mTotalDistance = "+ mTotalDistance + " mEnterTime = " +mEnterTime +" ltime = " + ltime+" mAverageSpeed = " + mAverageSpeed;
                preLon = info.lLongitude;
                preLat = info.lLatitude;


            }

        }else {
            preLat = 0;
            preLon = 0;

        }

    }


    //通知该测速区间开始或停止计算平均速度
    public void EnterCalAverage(boolean bStart,long lTime){
        // Starting stamps the entry time and clears distance, average and previous position.
        // Stopping clears the time as well, so a later CalAverageSpeed call takes its start time
        // afresh.
        if(bStart){
            mEnterTime = lTime;
            preLon = 0;
            preLat = 0;
            mTotalDistance = 0;
            mAverageSpeed = 0;                               //刚进入测速区，先将平均速度归0
        }else {
            mEnterTime = 0;
            time = 0;
            mTotalDistance = 0;
            mAverageSpeed = 0;
        }
        AreaIn = bStart;
    }
}
