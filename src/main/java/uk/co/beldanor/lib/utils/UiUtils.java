package uk.co.beldanor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Screen helpers: unit conversion, tinted icons, reading, writing and validating the fields of a
 * screen (looked up by id under its root view), the keyboard, and date texts.
 * <p>
 * The validators return the trimmed value of a valid field. For an invalid one they either return
 * the literal "-1" (quiet, used while the user types) or show the error text on the field and
 * throw ValidationException (not quiet, used on submit).
 */
public final class UiUtils {

    /**
     * What a quiet validator returns for an invalid field. Callers compare with this very literal.
     */
    private static final String INVALID = "-1";

    /**
     * Booking times sent to the server, e.g. "14/03/2016 20:55" (the form the server's replies use).
     */
    private static final String BOOKING_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * A UK mobile number, spaces left out: 07 and nine digits, or the same with +44 / 0044 in place of
     * the leading 0.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("(\\+44|0044|0)7\\d{9}");

    /**
     * Thrown by a validator that is not quiet when the field is invalid.
     */
    public static class ValidationException extends Exception {

        public ValidationException(String message) {
            super(message);
        }
    }

    private UiUtils() {
    }

    public static int dipToPixels(float dip, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPixels(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * A copy of the drawable tinted with the colour resource colorId. The copy is mutated, so other
     * users of the same drawable keep their own colour.
     */
    public static Drawable getTintedDrawable(Context context, Resources res, @DrawableRes int drawableId,
                                             @ColorRes int colorId) {
        Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(res, drawableId, context.getTheme()).mutate());
        DrawableCompat.setTint(drawable, ResourcesCompat.getColor(res, colorId, context.getTheme()));
        return drawable;
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A UK mobile number; spaces inside it are allowed.
     */
    public static String getValidMobileNumber(View root, int editTextId, String errMsg, boolean quiet)
            throws ValidationException {
        TextView field = root.findViewById(editTextId);
        String value = field.getText().toString().trim();
        if (!MOBILE_NUMBER.matcher(value.replace(" ", "")).matches()) {
            return invalid(field, errMsg, quiet);
        }
        return value;
    }

    /**
     * Any name that is not blank.
     */
    public static String getValidName(View root, int editTextId, String errMsg, boolean quiet)
            throws ValidationException {
        return getValidValue(root, editTextId, errMsg, quiet);
    }

    /**
     * An e-mail address. When it is not required an empty field is valid and gives "".
     */
    public static String getValidEmail(View root, int editTextId, String errMsg, boolean required, boolean quiet)
            throws ValidationException {
        TextView field = root.findViewById(editTextId);
        String value = field.getText().toString().trim();
        if (value.isEmpty() && !required) {
            return value;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return invalid(field, errMsg, quiet);
        }
        return value;
    }

    /**
     * Any value that is not blank. errMsg may be null, when the caller shows the error itself.
     */
    public static String getValidValue(View root, int editTextId, String errMsg, boolean quiet)
            throws ValidationException {
        TextView field = root.findViewById(editTextId);
        String value = field.getText().toString().trim();
        if (value.isEmpty()) {
            return invalid(field, errMsg, quiet);
        }
        return value;
    }

    private static String invalid(TextView field, String errMsg, boolean quiet) throws ValidationException {
        if (quiet) {
            return INVALID;
        }
        if (errMsg != null) {
            field.setError(errMsg);
            field.requestFocus();
        }
        throw new ValidationException(errMsg);
    }

    public static void setViewEnabled(View root, int id, boolean enabled) {
        root.findViewById(id).setEnabled(enabled);
    }

    public static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * The trimmed text of the field, "" when it is empty.
     */
    public static String getText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /**
     * The booking time as the server takes it, e.g. "14/03/2016 20:55".
     */
    public static String convertTimeToString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(BOOKING_TIME_FORMAT, Locale.UK);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * The date alone, in the user's date format, e.g. "14/03/2016".
     */
    public static String convertDateNoTime(long timeMillis, Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(new Date(timeMillis));
    }

    /**
     * True when the activity was started again from the recent-apps list.
     */
    public static boolean isIntentFromHistory(Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
