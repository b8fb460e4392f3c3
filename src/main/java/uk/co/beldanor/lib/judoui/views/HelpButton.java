package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import uk.co.beldanor.lib.R;

/**
 * A small round "i" button. Each tap switches the help between shown and hidden and tells the
 * listener which of the two it is now.
 */
public class HelpButton extends AppCompatTextView implements View.OnClickListener {

    public interface HelpClickListener {

        void onClick(boolean helpVisible);
    }

    private HelpClickListener mHelpClickListener;
    private boolean mHelpVisible = false;

    public HelpButton(Context context) {
        this(context, null);
    }

    public HelpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout may give its own label and look; otherwise the button draws a ringed "i".
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.judo_help_button_label);
        }
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.judo_help_button_background);
            setTextColor(getResources().getColor(R.color.orange));
        }
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setHelpClickListener(HelpClickListener listener) {
        mHelpClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        mHelpVisible = !mHelpVisible;
        if (mHelpClickListener != null) {
            mHelpClickListener.onClick(mHelpVisible);
        }
    }
}
