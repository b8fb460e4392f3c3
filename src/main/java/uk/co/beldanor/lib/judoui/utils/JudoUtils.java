package uk.co.beldanor.lib.judoui.utils;

import android.content.Intent;

/**
 * Helpers of the card screens.
 */
public class JudoUtils {

    /**
     * Result extra: the text of the error.
     */
    private static final String JUDO_ERROR_MESSAGE = "JudoPay-errorMessage";

    /**
     * Result extra: the Throwable behind the error.
     */
    private static final String JUDO_ERROR_EXCEPTION = "JudoPay-errorException";

    /**
     * The result data of a card screen that failed: the message and its cause.
     */
    public static Intent createErrorIntent(String message, Throwable cause) {
        Intent intent = new Intent();
        intent.putExtra(JUDO_ERROR_MESSAGE, message);
        intent.putExtra(JUDO_ERROR_EXCEPTION, cause);
        return intent;
    }
}
