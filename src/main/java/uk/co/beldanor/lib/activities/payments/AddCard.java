/*
 * Collects a card in two steps, the number, expiry and CV2 first and then an optional postcode,
 * switching between them with a ViewSwitcher. It passes the values to AddCardStep2, started for
 * result with ACTION_PREAUTH, and relays that result to this activity's caller. When the launching
 * intent carries a card to replace, that card is deleted on entry and a banner about it is hidden
 * again after TIMEOUT. Outside that replacement case, entry is refused once two cards are stored.
 * A card fee dialog is shown on every onCreate and dismissed in onDestroy.
 */
package uk.co.beldanor.lib.activities.payments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.judopay.model.Consumer;
import com.judopay.model.Receipt;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.judoui.CardEntryView;
import uk.co.beldanor.lib.judoui.exceptions.InvalidDataException;
import uk.co.beldanor.lib.judoui.utils.JudoUtils;
import uk.co.beldanor.lib.judoui.views.HelpButton;
import uk.co.beldanor.lib.judoui.views.PostcodeEditText;
import uk.co.beldanor.lib.judoui.views.PostcodeEditTextBackAction;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Acts as its own Handler.Callback, so the delayed MSG_TIMEOUT posted in onCreate is handled in
 * handleMessage on the thread that created the Handler.
 */
public class AddCard extends AmberActivity implements Handler.Callback {
	
	/**
	 * Set only by a replacement flow, bound to this activity; onDestroy drops its pending message.
	 */
	private Handler mHandler;
	/**
	 * Delay in milliseconds before the delete banner is hidden: 6000 ms, so the banner stays for
	 * six seconds.
	 */
	private static final int TIMEOUT = 6000;
	/**
	 * The only message code handleMessage reacts to; onDestroy removes any pending one.
	 */
	private static final int MSG_TIMEOUT = 0;

	private AlertDialog.Builder builder;
	/**
	 * Kept in a field so that its OK button and onDestroy can both dismiss the same dialog.
	 */
	private AlertDialog cardFeeDialog;
	
	
	/**
	 * Log tag used by every Log call in this activity.
	 */
	public final static String DEBUG_TAG = "com.judopay.android";
	/**
	 * Extra keys; makeCardPayment writes them into the AddCardStep2 intent, and onCreate reads
	 * JUDO_CONSUMER and JUDO_META_DATA from this activity's own intent.
	 */
	public final static String JUDO_ID = "JudoPay-judoId";
	public final static String JUDO_CONSUMER = "JudoPay-consumer";
	public final static String JUDO_AMOUNT = "JudoPay-amount";
	public final static String JUDO_CURRENCY = "JudoPay-currency";
	public final static String JUDO_PAYMENT_REF = "JudoPay-yourPaymentReference";
	public final static String JUDO_META_DATA = "JudoPay-yourPaymentMetaData";
	
	/**
	 * Request codes; makeCardPayment starts only with ACTION_PREAUTH, and onActivityResult ignores
	 * ACTION_CARD_PAYMENT.
	 */
	public final static int ACTION_CARD_PAYMENT = 101;
	public final static int ACTION_PREAUTH = 201;

	/**
	 * Required in the incoming intent, but makeCardPayment sends a new Consumer built from the
	 * settings UUID, not this one.
	 */
	Consumer judoConsumer;
	Bundle judoMetaData;
	
	/**
	 * Card being replaced; it is re-read from the database by its _id and then deleted in
	 * onCreate.
	 */
	private Card mDeleteCard;

	/**
	 * The {@link uk.co.beldanor.lib.judoui.views.PostcodeEditText} view where the user enters the Postcode
	 */
	PostcodeEditTextBackAction mPostCodeEntry;

    /**
     * The {@link android.widget.Button} that will show when the user has entered the CV2
     */
    Button mSubmitButton;

	/**
	 * The {@link android.widget.ViewSwitcher} used to switch between {@link uk.co.beldanor.lib.judoui.CardEntryView} and the
	 * {@link uk.co.beldanor.lib.judoui.views.PostcodeEditText}
	 */
	ViewSwitcher mViewSwitcher;

	CardEntryView cardEntryView;
	/**
	 * Filled by the entry listeners; only mPostcode is sent, and it stays null until one of the
	 * postcode callbacks runs.
	 */
	String mCardNumber;
	String mCardExpiry;
	String mCardCv2;
	String mPostcode;
	private ActionBar mActionBar;
	private RelativeLayout lyDone;

	@Override
	public boolean handleMessage(Message msg) {
		// Slides the delete banner away and hides it; returning false lets the Handler's own
		// handleMessage run as well.
		if(msg.what == MSG_TIMEOUT){
			Animation filterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up2);
			filterAnimation.setDuration(200);
			findViewById(R.id.deleteLayout).startAnimation(filterAnimation);
			findViewById(R.id.deleteLayout).setVisibility(View.GONE);

		}
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.token_payment);
		
		Toolbar toolbar = findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);

		// Any exception during setup is only printed, so the steps after the failing line are
		// skipped, while the fee dialog below is still built and shown.
		try {
			mActionBar = getSupportActionBar();

			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setCustomView(R.layout.lt_custom_abs_card);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);

			Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
			arrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);

			getSupportActionBar().setHomeAsUpIndicator(arrow);
			getSupportActionBar().getCustomView().findViewById(R.id.ly_toggle_drawer).setVisibility(View.GONE);

			// Marks the card screen as already launched in the app settings.
			AmberApp.getSettings().setCardFirstLaunch(false);

			mDeleteCard = getIntent().getParcelableExtra("deleteCard");
			if(mDeleteCard != null) {
				mDeleteCard = AmberDataHelper.getCardFromDataBase(mDeleteCard._id);
			}
			// The count is read before the replaced card is deleted further down. For example,
			// with two stored cards and a "deleteCard" extra, the check does not fire and the old
			// card is removed. With two cards and no extra, the caller receives
			// RESULT_TOO_MANY_CARDS.
			if(AmberDataHelper.getCards().getCount() == 2 && mDeleteCard == null){
				showLoadingSpinner(false);
				Log.e(DEBUG_TAG, "ERROR: " + "Can not add more than 2 cards");
				setResult(ListCardsActivity.RESULT_TOO_MANY_CARDS, JudoUtils.createErrorIntent("Can not add more than 2 cards", new Throwable()));
				finish();
			}

			mPostCodeEntry = findViewById(R.id.postcode_edit_text);
			mViewSwitcher = findViewById(R.id.viewSwitcherCardEntry);
			mSubmitButton = findViewById(R.id.payButton);
			// Hidden until a postcode callback reports a valid, invalid or empty postcode.
			mSubmitButton.setVisibility(View.GONE);

			cardEntryView = findViewById(R.id.cardEntryView);
			TextView hintTV = findViewById(R.id.hintTextView);
			cardEntryView.setHintTextView(hintTV);

			lyDone = findViewById(R.id.ly_done);
			Drawable tintedDrawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);
			((ImageView) findViewById(R.id.imgDone)).setImageDrawable(tintedDrawable);

			lyDone.setVisibility(View.GONE);

			// Replacement case: the banner is shown, the old card is deleted at once, and the
			// Handler hides the banner after TIMEOUT.
			if (mDeleteCard != null) {
				findViewById(R.id.deleteLayout).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.deleteText)).setText("Your expired card has been deleted");
				mDeleteCard.delete();

				mHandler = new Handler(this);
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
			}

			// Flags the card entry view as sensitive for the analytics layer.
			Analytics.markSensitiveView(cardEntryView);

			setHelpText(R.string.help_info, R.string.help_card_text);

			// A missing consumer throws here and lands in the catch below, so the listeners
			// registered after this point are never set.
			judoConsumer = getIntent().getParcelableExtra(JUDO_CONSUMER);
			if (judoConsumer == null) {
				throw new IllegalArgumentException("JUDO_CONSUMER must be supplied");
			}

			judoMetaData = getIntent().getBundleExtra(JUDO_META_DATA);
			((Button) findViewById(R.id.payButton)).setText(getString(R.string.register_card));

			mSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performPayment();
				}
			});

			// When expiry and CV2 are complete, moveToPostcode slides to the postcode step; the
			// card number is only stored.
			cardEntryView.setEntryCompleteListener(new CardEntryView.EntryCompleteListener() {
				@Override
				public void onCreditCardEntered(String creditCard) {
					mCardNumber = creditCard;
				}

				@Override
				public void onExpiryAndCV2Entered(String expiryDate, String cv2) {
					// If they are empty dont worry about saving; they havent been entered
					mCardCv2 = cv2;
					mCardExpiry = expiryDate;

					moveToPostcode();
				}

				@Override
				public void onReturnToCreditCardNumberEntry() {
					// Left blank because we do not care if the user goes back
				}
			});

			mPostCodeEntry.setHint("Postcode (If UK card)");
			// All three outcomes reveal the submit button, so a card can be submitted without a
			// postcode.
			mPostCodeEntry.setPostcodeCallback(new PostcodeEditText.PostcodeCallback() {
				@Override
				public void onValidPostcode(String postcode) {
					mSubmitButton.setVisibility(View.VISIBLE);
					mPostcode = postcode;
				}

				@Override
				public void onInvalidPostcode(String postcode) {
					// An invalid postcode is held back: none is sent, not an earlier valid one.
					mSubmitButton.setVisibility(View.VISIBLE);
					mPostcode = "";
				}

				@Override
				public void onEmptyPostcode() {
					mSubmitButton.setVisibility(View.VISIBLE);
					mPostcode = "";
				}
			});

			// Pressing delete in an empty postcode field returns to card entry.
			mPostCodeEntry.setBackActionCallback(new PostcodeEditTextBackAction.BackActionCallback() {
				@Override
				public void onDeleteKeyPressedWithNoText() {
					moveBackToCardEntry();
				}
			});

			// Window.setStatusBarColor exists only from API 21, hence the version check.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Built after the try block, so the fee notice appears even if setup failed, and again
		// whenever the activity is recreated.
		builder = new AlertDialog.Builder(this);
		cardFeeDialog = builder
		.setMessage(R.string.card_fee_message)
		.setTitle(R.string.card_fee_title)
		.setPositiveButton(getResources().getString(R.string.ok_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cardFeeDialog.dismiss();
					}
				}).create();
		cardFeeDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the fee dialog before the window goes away keeps it from outliving the
		// activity.
		if (cardFeeDialog != null) {
			cardFeeDialog.dismiss();
		}
		// Drops a pending MSG_TIMEOUT so handleMessage cannot run against views of a destroyed
		// activity.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_TIMEOUT);
		}
	}

	private void moveToPostcode() {
		TextView hintTV = findViewById(R.id.hintTextView);
		hintTV.setText(R.string.enter_postcode);
		// If theyre entered a valid postcode, Dont do anything yet;
		// They moving it forward is enough, as we dont have a postcode to store yet

		mSubmitButton.setVisibility(View.GONE);
		// The direction must be set before showNext, since the ViewSwitcher plays whichever
		// animations are currently set.
		setViewSwitcherRightToLeft();
		mViewSwitcher.showNext();
		// Clears any earlier postcode each time the step is entered.
		mPostCodeEntry.setText("");
	}

	private void moveBackToCardEntry() {
		// Hides submit again, so it reappears only after a fresh postcode callback.
		mSubmitButton.setVisibility(View.GONE);
		setViewSwitcherLeftToRight();
		mViewSwitcher.showPrevious();
	}

	private void setViewSwitcherRightToLeft() {
		Animation inNow = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation outNow = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

		mViewSwitcher.setInAnimation(inNow);
		mViewSwitcher.setOutAnimation(outNow);
	}

	private void setViewSwitcherLeftToRight() {
		Animation inNow = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation outNow = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

		mViewSwitcher.setInAnimation(inNow);
		mViewSwitcher.setOutAnimation(outNow);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only ACTION_PREAUTH results are acted on; the other codes are ignored.
		switch (requestCode) {
			case ACTION_CARD_PAYMENT:
				break;
			case ACTION_PREAUTH:
				processPreAuthResult(resultCode, data, getApplicationContext());
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Click handler that goes through onBackPressed so RESULT_CANCELED is set.
	 */
	public void onClickToggle(View v) {
		onBackPressed();
	}
	
	/**
	 * Method which starts the payment when the user clicks the pay button
	 */
	public void performPayment() {
		try {
			makeCardPayment();
		} catch (Exception ex) {
			// The "" prefix keeps a null exception message from causing a problem in the log and
			// toast text.
			Log.e(DEBUG_TAG, "" + ex.getMessage(), ex);
			Toast.makeText(AddCard.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Process the preauth result
	 * 
	 * @param resultCode
	 *            The result code
	 * @param data
	 *            The intent data
	 */
	public void processPreAuthResult(int resultCode, Intent data, final Context context) {
		// RESULT_CANCELED leaves this activity open for another try. Code 1 finishes with
		// RESULT_CARD_ERROR. RESULT_OK copies the receipt, card name and email to the caller, and
		// data must then be non-null, since receipt.toString() is called. Any other code is
		// ignored.
		switch (resultCode) {
			case RESULT_CANCELED:
				// handle failed transactions and cancellations
				break;
			
			case 1: {
				// handle errors
				Log.e(DEBUG_TAG, "ERROR: " + "");
				setResult(ListCardsActivity.RESULT_CARD_ERROR, null);
				finish();
				break;
			}
			// Indicate intent result
			case RESULT_OK: {
				Receipt receipt = data.getParcelableExtra("JudoReceipt");
				String cardName = data.getStringExtra("cardName");
				String email = data.getStringExtra("email");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("JudoReceipt", receipt);
				resultIntent.putExtra("cardName", cardName);
				resultIntent.putExtra("email", email);
				
				setResult(RESULT_OK, resultIntent);
				Log.d(DEBUG_TAG, "SUCCESS: " + receipt.toString());
				
				finish();
				break;
			}
		
		}
	}
	
	public void showTermsAndConditions(View v) {
		Intent intent = new Intent(this, TermsAndConditionsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void showPrivacyPolicy(View v) {
		Intent intent = new Intent(this, PrivacyPolicyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Set before super, so the caller sees a cancel rather than an unset result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// The Up button behaves like back: it cancels and finishes.
				setResult(RESULT_CANCELED);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Make a call to Judo API to make a card payment
	 * 
	 * @throws InvalidDataException
	 */
	public void makeCardPayment() throws InvalidDataException {
		int errorCode = 0;
		
		// Values are taken from the view at submit time.
		String cardNo = cardEntryView.getCardNumber();
		String expDate = cardEntryView.getCardExpiry();
		String cv2 = cardEntryView.getCardCV2();
		// Bit 2 is set only when number, expiry and CV2 are all non-empty, so the check below
		// passes only for errorCode == 2. For example, an empty CV2 leaves errorCode at 0 and shows
		// the "all required" toast. Values are read from the view here, not from mCardNumber,
		// mCardExpiry or mCardCv2.
		if (cardNo.length() != 0 && expDate.length() != 0 && cv2.length() != 0) {
			errorCode = errorCode | 2;
		}
		if (2 != errorCode) {
			Toast.makeText(this, getString(R.string.all_required_card), Toast.LENGTH_SHORT).show();
		} else {
			// Checked only after the fields pass, so an empty field shows the "all required" toast
			// rather than the network toast.
			if (!NetworkingUtils.isOnline(this)) {
				Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
			} else {
							
				// AddCardStep2 gets the card data, the amount, the currency and a judo ID, and its
				// result returns through onActivityResult.
				Intent intent = new Intent(this, AddCardStep2.class);
				
				// populate meta data from intent
				intent.putExtra(JUDO_PAYMENT_REF, "Myref");

				// populate consumer
				intent.putExtra(JUDO_CONSUMER, new Consumer(AmberApp.getSettings().obtainUuid()));

				// Amount is passed as the string "20" in GBP, together with the fixed reference
				// "Myref".
				intent.putExtra(JUDO_AMOUNT, "20");
				
				// Boolean.valueOf is true only for "true" in any case. If is_test is true, the
				// sandbox ID is used; otherwise payments_live chooses the live ID, and any other
				// value falls back to the sandbox ID.
				if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.is_test))) // SANDBOX
					intent.putExtra(JUDO_ID, getString(R.string.judo_id_sandbox));
				else {
					if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_live)))// LIVE
						intent.putExtra(JUDO_ID, getString(R.string.judo_id));
					else
						intent.putExtra(JUDO_ID, getString(R.string.judo_id_sandbox));// else
				}

				// we'll use GBP for now
				intent.putExtra(JUDO_CURRENCY, "GBP");
				
				intent.putExtra("cardNo", cardNo);
				intent.putExtra("expiryDate", expDate);
				intent.putExtra("cv2", cv2);
				// Either the validated postcode, "" after an invalid or empty one, or null if no
				// postcode callback fired.
				intent.putExtra("postcode", mPostcode);

				// Sent as an empty String, while onCreate reads this key as a Bundle.
				intent.putExtra(JUDO_META_DATA, "");
				
				startActivityForResult(intent, ACTION_PREAUTH);

				overridePendingTransition(R.anim.flip_activity_first, R.anim.flip_activity_final);
			}
		}
	}
	
	/**
	 * Method to show the loading spinner (next to the pay button)
	 * 
	 * @param isShown
	 *            The flag to pass into the spinner visibility method
	 */
	public void showLoadingSpinner(final boolean isShown) {

		// Posted to the UI thread so it can be called from any thread; it also hides the soft
		// keyboard before toggling the loading overlay.
		runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(R.id.payButton).getWindowToken(), 0);
				findViewById(R.id.loadingLayout).setVisibility(isShown ? View.VISIBLE : View.GONE);
				
			}
		});
	}
	
	/**
	 * Sets the help text for the given tag string resource
	 * 
	 * @param stringResourceTitle
	 *            The string resource for the title
	 * @param stringResourceMessage
	 *            The string resource for the text
	 */
	public void setHelpText(int stringResourceTitle, int stringResourceMessage) {
		setHelpText(getString(stringResourceTitle), getString(stringResourceMessage));
	}
	
	/**
	 * Method used to set the help tooltip
	 * 
	 * @param title
	 *            The tooltip title
	 * @param message
	 *            The tooltip message
	 */
	public void setHelpText(final String title, final String message) {
		final HelpButton helpButton = findViewById(R.id.infoButtonID);
		// Layouts without the help button leave the help text unset.
		if (helpButton == null)
			return;
		helpButton.setHelpClickListener(new HelpButton.HelpClickListener() {
			@Override
			public void onClick(boolean helpVisible) {
				// The title and message captured here are shown each time the help button is
				// clicked.
				showMessage(title, message);
			}
		});
	}
	
	protected final void showMessage(final String title, final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				showConfirmation(title, msg);
			}
		});
	}
	
	public final void showConfirmation(String title, String message) {
		// No action text, so the dialog has a single OK button and can be cancelled by back or an
		// outside tap.
		showConfirmation(title, message, true, null, null);
	}
	
	public void showConfirmation(String title, String message, boolean showCancel, String doText, Runnable run) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setTitle(title);
		dlgAlert.setMessage(message);
		dlgAlert.setCancelable(showCancel);
		// With doText null, run is ignored; the Cancel button is added only when doText is given
		// and showCancel is true.
		if (doText == null) {
			dlgAlert.setPositiveButton(getString(R.string.ok),
			new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			final Runnable doRun = run;
			dlgAlert.setPositiveButton(doText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (doRun != null) {
						// The action runs on a new background thread, not the UI thread, and the
						// dialog is dismissed without waiting for it.
						new Thread(doRun).start();
					}
					dialog.dismiss();
				}
			});
			if (showCancel) {
				dlgAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
		final AlertDialog dialog = dlgAlert.create();
		// Buttons exist only once the dialog is shown, so they are recoloured in onShow rather
		// than before show().
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.alertNegativeButton));
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.alertNegativeButton));
			}
		});
		dialog.show();
		
	}
	
}
