package uk.co.beldanor.lib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import uk.co.beldanor.lib.R;

/**
 * The days of the collection-time wheel: item i is the day i days after the start day, shown as
 * "Today", "Tomorrow", then as a date ("Fri 18 Mar"). The chosen day is shown in bold.
 */
public class DayArrayAdapter extends AbstractWheelTextAdapter {

    /**
     * How many days ahead, the start day included, a taxi can be booked.
     */
    private static final int DAYS_COUNT = 14;

    private final Calendar mStart;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE d MMM", Locale.UK);
    private int mCurrentValue = -1;

    public DayArrayAdapter(Context context, Calendar start) {
        super(context);
        // A copy, because the screen keeps changing its own calendar as the wheels turn.
        mStart = (Calendar) start.clone();
        setItemResource(R.layout.wheel_text_item);
        setItemTextResource(R.id.text);
    }

    /**
     * Marks item index as the chosen day.
     */
    public void setCurrentValue(int index) {
        mCurrentValue = index;
    }

    @Override
    public int getItemsCount() {
        return DAYS_COUNT;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index == 0) {
            return context.getString(R.string.day_wheel_today);
        }
        if (index == 1) {
            return context.getString(R.string.day_wheel_tomorrow);
        }
        Calendar day = (Calendar) mStart.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        return mDateFormat.format(day.getTime());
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
