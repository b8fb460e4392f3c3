/*
 * Looks up ConfirmationActivity's views by id under a root view, failing at once when a required
 * id is absent or of the wrong type. It routes two button clicks to the activity through
 * debouncing listeners. The binding holds the target and both clicked views so unbind() can null
 * the fields and detach the listeners. After one unbind the object is spent.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.view.PasscodeEditText;

/**
 * Binds ConfirmationActivity's title, done button, the four code digits and the toolbar, and the
 * done and resend clicks. unbind() undoes every assignment made here.
 */
public class ConfirmationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() nulls it and uses that null to refuse a second call.
   */
  private ConfirmationActivity target;

  private View btnRegisterView;

  private View resendButtonView;

  @UiThread
  public ConfirmationActivity_ViewBinding(ConfirmationActivity target) {
    // The decor view contains the layout only once setContentView has run, so this constructor
    // must come after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmationActivity_ViewBinding(final ConfirmationActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field description in its message when the id is missing or the view
    // is not a TextView.
    target.mActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'mActionBarTitle'", TextView.class);
    // btn_register is both a field and the onConfirm click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onConfirm'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    // The debouncing listener ignores clicks until its posted re-enable runs, so a fast double tap
    // reaches onConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    // Ids etxt1 to etxt4 map to mDigit1 to mDigit4 in that order.
    target.mDigit1 = Utils.findRequiredViewAsType(source, R.id.etxt1, "field 'mDigit1'", PasscodeEditText.class);
    target.mDigit2 = Utils.findRequiredViewAsType(source, R.id.etxt2, "field 'mDigit2'", PasscodeEditText.class);
    target.mDigit3 = Utils.findRequiredViewAsType(source, R.id.etxt3, "field 'mDigit3'", PasscodeEditText.class);
    target.mDigit4 = Utils.findRequiredViewAsType(source, R.id.etxt4, "field 'mDigit4'", PasscodeEditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'toolbar'", Toolbar.class);
    // resendButton has no field on the activity; the view is held only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.resendButton, "method 'onResend'");
    resendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationActivity target = this.target;
    // The first unbind nulled target, so calling it again throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBarTitle = null;
    target.btnRegister = null;
    target.mDigit1 = null;
    target.mDigit2 = null;
    target.mDigit3 = null;
    target.mDigit4 = null;
    target.toolbar = null;

    // Detaching the listeners stops the views from reaching the activity through the captured
    // target after unbind.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    resendButtonView.setOnClickListener(null);
    resendButtonView = null;
  }
}
