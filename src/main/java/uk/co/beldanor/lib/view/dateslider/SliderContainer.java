package uk.co.beldanor.lib.view.dateslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * The container of a date slider, the layout that holds the sliders which together pick one time.
 * OnTimeChangeListener receives the picked time.
 */
public class SliderContainer extends LinearLayout {

    public interface OnTimeChangeListener {

        void onTimeChange(Calendar time);
    }

    public SliderContainer(Context context) {
        super(context);
    }

    public SliderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
