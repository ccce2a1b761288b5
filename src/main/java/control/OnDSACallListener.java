/*
 * Callback contract with one method per value pushed to a listener: remaining and total distance,
 * speed with angle, suggested and average speed, area progress, warning image, warning distance,
 * traffic text, area comparison and weather strings.
 */
package control;

public interface OnDSACallListener {

    public void OnRestDistance(float restDistance);
    public void OnTotalDistance(float totalDistance);
    public void OnSpeedAngle(int speed, int angle);
    public void OnSugSpeedText(int sugSpeed);
    public void OnAvgSpeedText(int avgSpeed);
    public void OnAreaProgressBar(int progress);
    public void OnDSAWarnImg(boolean visible, int nRes);
    public void OnDSADistance(boolean visible, int mark, int dis);
    public void OnTraffictxt(String str);
    public void OnJudgeShowArea(boolean iscompare);
    public void OnWeatherinfo(String[] info);
}
