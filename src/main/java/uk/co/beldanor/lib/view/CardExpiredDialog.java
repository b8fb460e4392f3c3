package uk.co.beldanor.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.db.entities.Card;

/**
 * Tells the user that one of the saved cards has expired: its brand, name, last four digits and
 * end date. "Replace card" opens the cards screen, where the expired card can be replaced.
 */
public class CardExpiredDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    private final Card mCard;

    public CardExpiredDialog(Activity activity, Card card) {
        super(activity);
        mActivity = activity;
        mCard = card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_card_expired);

        ((ImageView) findViewById(R.id.card_expired_icon)).setImageResource(mCard.getType());
        ((TextView) findViewById(R.id.card_expired_name)).setText(mCard.cardName);
        ((TextView) findViewById(R.id.card_expired_number)).setText(
                mActivity.getString(R.string.judo_entry_last_four, mCard.cardLastfour));
        ((TextView) findViewById(R.id.card_expired_expiry)).setText(
                mActivity.getString(R.string.card_expired_dialog_expiry, formatEndDate(mCard.endDate)));

        findViewById(R.id.card_expired_update_button).setOnClickListener(this);
        findViewById(R.id.card_expired_later_button).setOnClickListener(this);
    }

    /**
     * The stored end date "MMyy" shown as "MM/yy", for example "0318" as "03/18".
     */
    private static String formatEndDate(String endDate) {
        if (endDate != null && endDate.length() == 4) {
            return endDate.substring(0, 2) + "/" + endDate.substring(2);
        }
        return endDate == null ? "" : endDate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_expired_update_button) {
            // The cards screen replaces an expired card when it is tapped.
            ListCardsActivity.show(mActivity);
        }
        dismiss();
    }
}
