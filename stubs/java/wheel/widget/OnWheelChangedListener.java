/* Stand-in for the wheel widget library's listener (not served by a registry here). */
package wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
