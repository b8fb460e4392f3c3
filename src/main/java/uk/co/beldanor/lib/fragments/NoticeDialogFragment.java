package uk.co.beldanor.lib.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.interfaces.NoticeDialogInterface;

/**
 * The passenger-count list. A row's text is a count ("5") or a range ("1-4"), whose upper end is
 * the count. Up to four passengers fit a standard car and are applied at once; a larger group goes
 * to the screen's confirmation of the bigger vehicle first.
 */
public class NoticeDialogFragment extends DialogFragment {

    /**
     * The largest group a standard car takes without asking.
     */
    private static final int STANDARD_CAR_PASSENGERS = 4;

    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

    private ListAdapter mAdapter;
    private NoticeDialogInterface mCallback;

    public NoticeDialogFragment() {
    }

    public void configure(ListAdapter adapter, NoticeDialogInterface callback) {
        mAdapter = adapter;
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lb_passengers)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int passengers = passengersAt(which);
                        if (passengers > STANDARD_CAR_PASSENGERS) {
                            mCallback.showDialogPassengers(passengers);
                        } else {
                            mCallback.changeNumPassengers(passengers);
                        }
                        dismiss();
                    }
                })
                .create();
    }

    /**
     * The number of passengers a row stands for: the last number in its text, for example 4 for
     * "1-4" and 12 for "12".
     */
    private int passengersAt(int position) {
        Matcher matcher = LAST_NUMBER.matcher(String.valueOf(mAdapter.getItem(position)));
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        // Rows follow the list "1-4", 5, 6, ... when the text holds no number.
        return position == 0 ? STANDARD_CAR_PASSENGERS : position + STANDARD_CAR_PASSENGERS;
    }
}
