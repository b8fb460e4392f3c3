// Stand-in for the android-wheel library's NumericWheelAdapter (kankan.wheel, not served), with the
// step and current value that this app's copy had: items min, min + step, ... up to max, shown with
// a String.format pattern, the current one in bold; see README.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;
    private final int mStep;
    private int mCurrentValue = -1;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, 1);
    }

    /** (0, 59, "%02d", 5) gives the 12 items "00", "05", ... "55". */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
        super(context);
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
        mStep = step;
    }

    /** Marks item index as the chosen one. */
    public void setCurrentValue(int index) {
        mCurrentValue = index;
    }

    @Override
    public int getItemsCount() {
        return (mMaxValue - mMinValue) / mStep + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = mMinValue + index * mStep;
        return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView text = getTextView(view);
        if (text != null) {
            text.setTypeface(Typeface.create(text.getTypeface(), index == mCurrentValue ? Typeface.BOLD : Typeface.NORMAL));
        }
        return view;
    }
}
