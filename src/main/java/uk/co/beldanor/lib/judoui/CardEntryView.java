/*
 * Each of the three inputs runs its own watcher after every edit. The number and expiry watchers
 * first rewrite their field into its display form, then judge the stripped digits and choose the
 * hint. The shared mFormatting flag stops a watcher's own rewrite from being judged a second time.
 * When a number is complete and valid, the listener is told first, then the rows are swapped. Both
 * the expiry and CV2 watchers feed checkExpiryAndCv2, so the second step can finish from either
 * field, whichever is filled last.
 */
package uk.co.beldanor.lib.judoui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

import uk.co.beldanor.lib.R;

/**
 * Entry of a payment card in two steps. First the card number, shown in groups as it is typed
 * (4-6-5 for American Express, 4-4-4-4 otherwise); a complete number that passes the Luhn check
 * moves on to the second step: the last four digits, the expiry date (MM/YY, not in the past) and
 * the CV2 (4 digits for American Express, 3 otherwise). Tapping the last four digits goes back to
 * the number. The hint TextView, when given, tells the user what to enter next or what is wrong.
 */
public class CardEntryView extends FrameLayout {

    /**
     * onExpiryAndCV2Entered can fire more than once, for example when the expiry is corrected
     * after the CV2 was already complete.
     */
    public interface EntryCompleteListener {

        void onCreditCardEntered(String creditCard);

        void onExpiryAndCV2Entered(String expiryDate, String cv2);

        void onReturnToCreditCardNumberEntry();
    }

    /**
     * The number and CV2 lengths count digits only; EXPIRY_LENGTH counts the slash too, as "MM/YY"
     * is five characters.
     */
    private static final int AMEX_NUMBER_LENGTH = 15;
    private static final int NUMBER_LENGTH = 16;
    private static final int AMEX_CV2_LENGTH = 4;
    private static final int CV2_LENGTH = 3;
    private static final int EXPIRY_LENGTH = 5;

    private final EditText mNumberInput;
    private final View mExpiryCv2Row;
    private final TextView mLastFour;
    private final EditText mExpiryInput;
    private final EditText mCv2Input;

    private TextView mHintTextView;
    private EntryCompleteListener mEntryCompleteListener;
    /**
     * s.replace fires afterTextChanged again before it returns, so the nested call sees this flag
     * set and returns at once, and the outer call goes on to validate.
     */
    private boolean mFormatting = false;

    public CardEntryView(Context context) {
        this(context, null);
    }

    public CardEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.judo_card_entry_view, this, true);
        mNumberInput = findViewById(R.id.judo_card_number_input);
        mExpiryCv2Row = findViewById(R.id.judo_expiry_cv2_row);
        mLastFour = findViewById(R.id.judo_card_last_four);
        mExpiryInput = findViewById(R.id.judo_card_expiry_input);
        mCv2Input = findViewById(R.id.judo_card_cv2_input);

        mNumberInput.addTextChangedListener(new AfterChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onNumberChanged(s);
            }
        });
        mExpiryInput.addTextChangedListener(new AfterChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onExpiryChanged(s);
            }
        });
        mCv2Input.addTextChangedListener(new AfterChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkExpiryAndCv2();
            }
        });
        mLastFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberEntry();
            }
        });
    }

    public void setHintTextView(TextView hint) {
        mHintTextView = hint;
        showHint(R.string.judo_entry_help_number);
    }

    public void setEntryCompleteListener(EntryCompleteListener listener) {
        mEntryCompleteListener = listener;
    }

    /**
     * The digits of the card number, "" when none were entered.
     */
    public String getCardNumber() {
        // Removes the spaces added by groupNumber, so "4111 1111" gives "41111111".
        return digitsOf(mNumberInput.getText().toString());
    }

    /**
     * The expiry date as typed, "MM/YY", or "" when none was entered.
     */
    public String getCardExpiry() {
        return mExpiryInput.getText().toString();
    }

    public String getCardCV2() {
        return mCv2Input.getText().toString();
    }

    private void onNumberChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String digits = digitsOf(s.toString());
        // The limit follows the first two digits, so a paste of 17 digits starting "37" is cut to
        // 15, and one starting "41" to 16.
        int length = expectedNumberLength(digits);
        if (digits.length() > length) {
            digits = digits.substring(0, length);
        }
        String formatted = groupNumber(digits);
        // Comparing first skips a rewrite, and its nested watcher call, when the text is already
        // in grouped form.
        if (!formatted.equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }

        // Luhn is tested only at full length, so a partial number shows the "enter number" hint,
        // never the "invalid" one.
        if (digits.length() < length) {
            showHint(R.string.judo_entry_help_number);
        } else if (!passesLuhn(digits)) {
            showHint(R.string.judo_entry_help_invalid_number);
        } else {
            // The listener is informed before the view switches to the expiry and CV2 row.
            if (mEntryCompleteListener != null) {
                mEntryCompleteListener.onCreditCardEntered(digits);
            }
            showExpiryAndCv2Entry(digits);
        }
    }

    private void onExpiryChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        // The slash is put in after the month, so "0319" reads "03/19".
        String digits = digitsOf(s.toString());
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // Examples: "031" gives "03/1", "0319" gives "03/19", and "03" stays without a slash.
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }

        // Fewer than five characters here means fewer than four digits were typed.
        if (formatted.length() < EXPIRY_LENGTH) {
            showHint(R.string.judo_entry_help_expiry);
        } else if (!isValidExpiry(formatted)) {
            showHint(R.string.judo_entry_help_invalid_expiry);
        } else {
            showHint(R.string.judo_entry_help_cv2);
            mCv2Input.requestFocus();
            // Checks at once, so a CV2 typed before the expiry was finished completes the entry
            // now.
            checkExpiryAndCv2();
        }
    }

    private void checkExpiryAndCv2() {
        String expiry = getCardExpiry();
        String cv2 = getCardCV2();
        // The required CV2 length is read from the number on each check, so going back and
        // switching between American Express and another card changes it.
        int cv2Length = isAmex(getCardNumber()) ? AMEX_CV2_LENGTH : CV2_LENGTH;
        // The expiry is passed with its slash, for example "03/19".
        if (isValidExpiry(expiry) && cv2.length() == cv2Length && mEntryCompleteListener != null) {
            mEntryCompleteListener.onExpiryAndCV2Entered(expiry, cv2);
        }
    }

    private void showExpiryAndCv2Entry(String digits) {
        mLastFour.setText(getContext().getString(R.string.judo_entry_last_four,
                digits.substring(digits.length() - 4)));
        mNumberInput.setVisibility(GONE);
        mExpiryCv2Row.setVisibility(VISIBLE);
        showHint(R.string.judo_entry_help_expiry);
        mExpiryInput.requestFocus();
    }

    private void showNumberEntry() {
        mExpiryCv2Row.setVisibility(GONE);
        mNumberInput.setVisibility(VISIBLE);
        mNumberInput.requestFocus();
        // Puts the cursor after the last digit, so further typing extends or corrects the end of
        // the number.
        mNumberInput.setSelection(mNumberInput.length());
        showHint(R.string.judo_entry_help_number);
        if (mEntryCompleteListener != null) {
            mEntryCompleteListener.onReturnToCreditCardNumberEntry();
        }
    }

    private void showHint(int textId) {
        if (mHintTextView != null) {
            mHintTextView.setText(textId);
        }
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static boolean isAmex(String digits) {
        return digits.startsWith("34") || digits.startsWith("37");
    }

    private static int expectedNumberLength(String digits) {
        return isAmex(digits) ? AMEX_NUMBER_LENGTH : NUMBER_LENGTH;
    }

    private static String groupNumber(String digits) {
        // Examples: "341234567890123" gives "3412 345678 90123", and a 16-digit number gives four
        // groups of four.
        int[] groups = isAmex(digits) ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4};
        StringBuilder grouped = new StringBuilder();
        int start = 0;
        for (int group : groups) {
            // A partial number stops at the last group reached, for example "41111" gives "4111
            // 1".
            if (start >= digits.length()) {
                break;
            }
            if (start > 0) {
                grouped.append(' ');
            }
            int end = Math.min(start + group, digits.length());
            grouped.append(digits, start, end);
            start = end;
        }
        return grouped.toString();
    }

    /**
     * The Luhn check digit test every card number passes.
     */
    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        // Works from the rightmost digit and doubles every second digit, subtracting 9 from
        // results above 9. For "79927398713" the undoubled digits sum to 42 and the doubled ones
        // to 28, so the total is 70 and the number passes.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /**
     * "MM/YY" with a month from 01 to 12 and not before the current month.
     */
    private static boolean isValidExpiry(String expiry) {
        if (expiry.length() != EXPIRY_LENGTH || expiry.charAt(2) != '/') {
            return false;
        }
        // Both parts are plain digits because the expiry watcher leaves only digits around the
        // slash. "03/19" gives month 3 and year 2019.
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = 2000 + Integer.parseInt(expiry.substring(3));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // A card stays valid through its whole expiry month: in March 2019, "03/19" passes and
        // "02/19" fails.
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    /**
     * The two unused TextWatcher methods are left empty, so each watcher above only overrides
     * afterTextChanged.
     */
    private abstract static class AfterChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
