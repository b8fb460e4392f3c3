/*
 * Robolectric tests of adding, listing, replacing and deleting payment cards, and of how a card
 * past its end month is flagged. Cards are entered through the harness's addCard. JudoGateway
 * refuses them until setApproving(true) is called, so each test calls it before the adds it
 * expects to succeed. Results are checked in AmberDataHelper's card table, in the card list rows
 * read through row, and in the booking screen's card panel reached through book.
 * relaunchWithAnExpiredCard stores an old card and restarts the app from its launcher, so the
 * start-up screens see that card.
 */
package uk.co.beldanor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.judopay.JudoGateway;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;

/** Card onboarding, my cards, expired cards; the card gateway stand-in declines unless a test approves. */
public class CardJobsTest extends AppHarness {

    /** The current month: a card is valid through its end month. */
    private static final String THIS_MONTH = new SimpleDateFormat("MMyy").format(new Date());

    @Test
    public void onboardingAddsACardThatTheBookingOffers() {
        // Gives home a saved place, which book later taps as row 0.
        server.addSavedAddress(PHONE, "10 Downing Street, London SW1A 2AA", 51.5034, -0.1276);
        // A new user lands on card onboarding after signing in.
        Activity onboarding = signIn();
        assertEquals(CardActivity.class, onboarding.getClass());

        onboarding.findViewById(R.id.btn_onboarding_add).performClick();
        addCard(onboarding, "1235", "LS1 1AA");
        // While the gateway refuses, the card is not added: a toast appears, nothing is stored and
        // onboarding stays open.
        assertEquals(onboarding.getString(R.string.msg_card_not_added), ShadowToast.getTextOfLatestToast());
        assertTrue(AmberDataHelper.getCardsArray().isEmpty());
        assertFalse(onboarding.isFinishing());

        JudoGateway.setApproving(true);
        onboarding.findViewById(R.id.btn_onboarding_add).performClick();
        addCard(onboarding, "1235", "LS1 1AA");
        List<Card> cards = AmberDataHelper.getCardsArray();
        assertEquals(1, cards.size());
        assertEquals("3436", cards.get(0).cardLastfour);
        assertEquals("1235", cards.get(0).endDate);
        assertEquals("Ada Lovelace", cards.get(0).cardName);
        // Adding a card clears the first-launch flag.
        assertFalse(settings().getCardFirstLaunch());

        Activity home = Screens.follow(onboarding, 1500, 20000);
        assertEquals(HomeActivity.class, home.getClass());
        Activity booking = book(home);
        assertEquals("Ada Lovelace", text(booking, R.id.nameCard));
        // The panel shows the holder name and the last four digits behind a mask.
        assertEquals("**** 3436", text(booking, R.id.numberCard));
    }

    @Test
    public void myCardsAddsTwoRefusesAThirdAndDeletes() {
        // Grants location here because this class has no @Before method.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity search = skipToHome();
        // Drawer entry 3 opens the card list.
        Activity cards = openDrawerEntry(search, 3);
        assertEquals(ListCardsActivity.class, cards.getClass());
        assertEquals(0, ((ListView) cards.findViewById(R.id.lv_cards)).getCount());

        JudoGateway.setApproving(true);
        cards.findViewById(R.id.btn_add_card).performClick();
        addCard(cards, THIS_MONTH, "LS1 1AA");
        cards.findViewById(R.id.btn_add_card).performClick();
        // The second card is added with an empty postcode and is still accepted, making two cards.
        addCard(cards, "1235", "");
        ListView list = cards.findViewById(R.id.lv_cards);
        assertEquals(2, list.getCount());
        // Row 0 is the card ending this month. Its MMyy end date is shown as MM/yy after three
        // spaces, so 1235 would read 12/35.
        assertEquals("**** 3436   " + THIS_MONTH.substring(0, 2) + "/" + THIS_MONTH.substring(2), row(list, 0, R.id.txt_item_card_number));

        cards.findViewById(R.id.btn_add_card).performClick();
        // The card entry screen still opens for a third card. The result it returns is refused
        // with a too-many-cards toast, and the store keeps 2 cards.
        Activity addCard = Screens.open(Screens.nextStarted(cards));
        returnResult(addCard, cards);
        assertEquals(cards.getString(R.string.msg_too_many_cards), ShadowToast.getTextOfLatestToast());
        assertEquals(2, AmberDataHelper.getCardsArray().size());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_card_delete).performClick();
        // Deleting needs both the row's delete button and the positive button of the confirm
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(200);
        assertEquals(1, list.getCount());
        // The card left is the 1235 one, so row 0 was the card ending this month.
        assertEquals("1235", AmberDataHelper.getCardsArray().get(0).endDate);
    }

    @Test
    public void cardEntryHoldsBackIncompleteCardsAndUnknownPostcodes() {
        Activity cards = Screens.open(new Intent(app(), ListCardsActivity.class));
        cards.findViewById(R.id.btn_add_card).performClick();
        Activity addCard = Screens.open(Screens.nextStarted(cards));
        type(addCard, R.id.judo_card_number_input, CARD_NUMBER);
        type(addCard, R.id.judo_card_expiry_input, "1235");
        // With a two-digit CV2, the pay button stays hidden and the hint asks for the CV2.
        type(addCard, R.id.judo_card_cv2_input, "73");
        assertEquals(View.GONE, addCard.findViewById(R.id.payButton).getVisibility());
        assertEquals(addCard.getString(R.string.judo_entry_help_cv2), text(addCard, R.id.hintTextView));

        type(addCard, R.id.judo_card_cv2_input, "737");
        type(addCard, R.id.postcode_edit_text, "LS1 1AA");
        // LS1 1A replaces the full postcode. The pay button still shows, but the postcode passed
        // on is empty, as the extras below show.
        type(addCard, R.id.postcode_edit_text, "LS1 1A");
        assertEquals(View.VISIBLE, addCard.findViewById(R.id.payButton).getVisibility());
        addCard.findViewById(R.id.payButton).performClick();
        Intent toStep2 = Screens.nextStarted(addCard);
        assertEquals("", toStep2.getStringExtra("postcode"));
        assertEquals("737", toStep2.getStringExtra("cv2"));

        addCard.findViewById(R.id.infoButtonID).performClick();
        // The info button opens an alert titled with help_info.
        assertEquals(addCard.getString(R.string.help_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Activity step2 = Screens.open(toStep2);
        type(step2, R.id.etxt_card_holder, "");
        step2.findViewById(R.id.btn_register_card).performClick();
        // With an empty holder name, registering does not finish step 2.
        assertFalse(step2.isFinishing());
    }

    @Test
    public void expiredCardIsNoticedAtHomeAndInTheBooking() {
        server.addSavedAddress(PHONE, "10 Downing Street, London SW1A 2AA", 51.5034, -0.1276);
        Activity home = relaunchWithAnExpiredCard();
        assertEquals(HomeActivity.class, home.getClass());
        // Home raises the expired-card notice as the latest dialog, naming the card's holder.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Ada Lovelace", ((TextView) notice.findViewById(R.id.card_expired_name)).getText().toString());
        notice.findViewById(R.id.card_expired_later_button).performClick();

        Activity booking = book(home);
        // The booking panel shows EXPIRED in place of the masked number.
        assertEquals("EXPIRED", text(booking, R.id.numberCard));
    }

    @Test
    public void expiredCardIsNoticedOnSearchAndReplaced() {
        Activity search = relaunchWithAnExpiredCard();
        assertEquals(SearchActivity.class, search.getClass());
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice shows the last four digits through the judo_entry_last_four format.
        assertEquals(search.getString(R.string.judo_entry_last_four, "1111"), ((TextView) notice.findViewById(R.id.card_expired_number)).getText().toString());
        notice.findViewById(R.id.card_expired_update_button).performClick();

        // The update button starts the card list.
        Activity cards = Screens.open(Screens.nextStarted(search));
        ListView list = cards.findViewById(R.id.lv_cards);
        assertEquals(cards.getString(R.string.lb_card_expired), row(list, 0, R.id.txt_item_card_number));
        JudoGateway.setApproving(true);
        // Tapping the expired row opens card entry to replace that card.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Activity addCard = addCard(cards, "1235", "SW1A 2AA");
        // Entry started from an existing card shows the delete layout.
        assertEquals(View.VISIBLE, addCard.findViewById(R.id.deleteLayout).getVisibility());
        List<Card> stored = AmberDataHelper.getCardsArray();
        // Still one card, now with the new last four digits, so the expired card was replaced
        // rather than joined by a second card.
        assertEquals(1, stored.size());
        assertEquals("3436", stored.get(0).cardLastfour);
        assertEquals(1, list.getCount());
    }

    /**
     * Signs in, skips the onboarding, stores a card that ended in January 2020 as an earlier run
     * would have, and starts the app again from its launcher; returns the screen it settles on.
     */
    private Activity relaunchWithAnExpiredCard() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity onboarding = signIn();
        onboarding.findViewById(R.id.btn_onboarding_skip).performClick();
        Card expired = new Card();
        expired.cardLastfour = "1111";
        expired.endDate = "0120";
        expired.cardName = "Ada Lovelace";
        // The token and the id share one value.
        expired.cardToken = expired.cardId = "tok-old";
        AmberDataHelper.insertCard(expired);
        // Pops each intent that onboarding started without opening it, so the next screen comes
        // from launch.
        while (Screens.nextStarted(onboarding) != null) {
            // the home screen that the onboarding started is left unopened
        }
        return launch();
    }

    /** Taps the first saved place on home and then Book; returns the booking screen. */
    private static Activity book(Activity home) {
        ListView places = home.findViewById(android.R.id.list);
        // Taps row 0 with no view, by position and the adapter's id.
        places.performItemClick(null, 0, places.getItemIdAtPosition(0));
        Activity booking = Screens.open(Screens.nextStarted(home));
        assertEquals(BookingActivity.class, booking.getClass());
        Screens.idleFor(1000);
        // Types a house number, so Book is not held back by an empty house field.
        type(booking, R.id.etxt_house_no, "10");
        booking.findViewById(R.id.btn_book).performClick();
        return booking;
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row's view fresh from the adapter, with no recycled view, so rows that are
        // not laid out on screen can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
