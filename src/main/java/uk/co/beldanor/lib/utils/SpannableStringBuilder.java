package uk.co.beldanor.lib.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * A SpannableStringBuilder that appends a piece of text together with the spans that style it.
 */
public class SpannableStringBuilder extends android.text.SpannableStringBuilder {

    /**
     * Bold text. One instance serves every builder.
     */
    public static final StyleSpan BOLD_STYLE_SPAN = new StyleSpan(Typeface.BOLD);

    public SpannableStringBuilder(CharSequence text) {
        super(text);
    }

    /**
     * Appends text and attaches each span to exactly the appended range. For example, " " followed
     * by appendWithSpans("2.5", bold, size) gives " 2.5" with "2.5" bold and sized.
     */
    public SpannableStringBuilder appendWithSpans(CharSequence text, Object... spans) {
        int start = length();
        append(text);
        int end = length();
        for (Object span : spans) {
            setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
