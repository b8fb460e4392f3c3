package uk.co.beldanor.lib.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves the focus to the next field as soon as a character is entered in the watched one, so a
 * row of single-character fields can be filled in one go. The last field of the row is given a
 * null next field and keeps the focus.
 */
public class FocusForwardDelegate implements TextWatcher {

    private final EditText mNext;

    public FocusForwardDelegate(EditText next) {
        mNext = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only a change that adds characters moves the focus. Deleting, or setting the same single
     * character again (count == before), leaves the focus where it is.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mNext != null && count > before) {
            mNext.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
