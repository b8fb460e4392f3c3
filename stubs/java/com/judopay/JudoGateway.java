// Stand-in for the JudoPay card gateway (a billing service, not served here). preAuth answers as
// the gateway would, with a Receipt, but DECLINES every card unless a test has switched approving
// on with setApproving(true) (off by default; the app never calls it). An approved receipt carries
// a generated card token. See README.
package com.judopay;

import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class JudoGateway {

    public static final int CARD_TYPE_UNKNOWN = 0;
    public static final int CARD_TYPE_VISA = 1;
    public static final int CARD_TYPE_MASTERCARD = 2;
    public static final int CARD_TYPE_AMEX = 8;

    private static final AtomicLong sNextReceiptId = new AtomicLong(System.currentTimeMillis());
    private static volatile boolean sApproving;

    private JudoGateway() {
    }

    /** For tests only. */
    public static void setApproving(boolean approving) {
        sApproving = approving;
    }

    /**
     * Pre-authorises amount (e.g. "20") in currency (e.g. "GBP") on the card, to register it for
     * later payments.
     */
    public static Receipt preAuth(String cardNumber, String expiryDate, String cv2, String postcode, String amount,
            String currency, Consumer consumer, String yourPaymentReference) {
        String digits = cardNumber.replaceAll("[^0-9]", "");
        String lastFour = digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits;
        String receiptId = String.valueOf(sNextReceiptId.incrementAndGet());
        if (!sApproving) {
            return new Receipt(receiptId, Receipt.RESULT_DECLINED, "Card declined", yourPaymentReference, consumer,
                    amount, currency, null, lastFour, expiryDate, cardType(digits));
        }
        return new Receipt(receiptId, Receipt.RESULT_SUCCESS, "Approved",
                yourPaymentReference, consumer, amount, currency, "tok-" + UUID.randomUUID(), lastFour, expiryDate,
                cardType(digits));
    }

    private static int cardType(String digits) {
        if (digits.startsWith("4")) {
            return CARD_TYPE_VISA;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CARD_TYPE_AMEX;
        }
        if (digits.length() >= 4) {
            int prefix2 = Integer.parseInt(digits.substring(0, 2));
            int prefix4 = Integer.parseInt(digits.substring(0, 4));
            if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720)) {
                return CARD_TYPE_MASTERCARD;
            }
        }
        return CARD_TYPE_UNKNOWN;
    }
}
