/*
 * Checks the text of a postcode field as the user types and reports each result to one callback.
 * init, run by every constructor, forces capitals, caps the length at eight and adds a watcher
 * whose afterTextChanged passes the whole text to checkPostcode, which sorts it into empty, valid
 * or invalid. Nothing is reported until setPostcodeCallback has been called, and changes made
 * before that are not replayed.
 */
package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The billing postcode of a card. Every change is checked against the form of a UK postcode
 * ("LS1 1AA", "SW1A 2AA", with or without the space) and reported as valid, invalid or empty.
 */
public class PostcodeEditText extends AppCompatEditText {

    public interface PostcodeCallback {

        void onValidPostcode(String postcode);

        void onInvalidPostcode(String postcode);

        void onEmptyPostcode();
    }

    /**
     * One or two letters, a digit, an optional letter or digit, an optional space, then a digit
     * and two letters; "SW1A2AA" matches as SW, 1, A, 2, AA.
     */
    private static final Pattern UK_POSTCODE =
            Pattern.compile("^[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}$");

    /**
     * The longest postcode with its space, "SW1A 2AA".
     */
    private static final int MAX_LENGTH = 8;

    private PostcodeCallback mPostcodeCallback;

    public PostcodeEditText(Context context) {
        super(context);
        init();
    }

    public PostcodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostcodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Replaces any filters set earlier, for example from the layout; AllCaps runs first, so
        // typed "ls1" is stored as "LS1".
        setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(MAX_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPostcode(s.toString());
            }
        });
    }

    public void setPostcodeCallback(PostcodeCallback callback) {
        mPostcodeCallback = callback;
    }

    private void checkPostcode(String text) {
        if (mPostcodeCallback == null) {
            return;
        }
        // The reported value is trimmed and upper-case, so " ls1 1aa" is valid and handed on as
        // "LS1 1AA".
        String postcode = text.trim().toUpperCase(Locale.UK);
        if (postcode.isEmpty()) {
            mPostcodeCallback.onEmptyPostcode();
        } else if (UK_POSTCODE.matcher(postcode).matches()) {
            mPostcodeCallback.onValidPostcode(postcode);
        } else {
            mPostcodeCallback.onInvalidPostcode(postcode);
        }
    }
}
