// Stand-in for the android-wheel library's OnWheelChangedListener (kankan.wheel, not served):
// told when a WheelView's current item changes; see README.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
