/*
 * Binds a RegistrationActivity's views and click handlers from a source view, and clears them
 * again on unbind. The constructor looks up each required view by id and assigns it to a field on
 * the activity. For the four clickable views it also keeps the view itself and attaches a
 * debouncing listener that forwards the click to an activity method. unbind may run only once,
 * because a second call throws IllegalStateException.
 */
package uk.co.beldanor.lib.activities.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  private View doneView;

  private View btnRegisterBigView;

  private View policyClickView;

  private View tacClickView;

  @UiThread
  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // The one-argument form searches the whole window through its decor view, so the activity's
    // content has to be in place before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is not in source or the view has another type; the
    // quoted text names the field in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'txtTitle'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.etxt_number, "field 'mNumber'", EditText.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.etxt_name, "field 'mName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.etxt_email, "field 'mEmail'", EditText.class);
    // ly_done is both a field and a click target. The raw view is found first so it can be cast
    // for lyDone and also kept in doneView, where unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ly_done, "field 'lyDone' and method 'onDoneClick'");
    target.lyDone = Utils.castView(view, R.id.ly_done, "field 'lyDone'", RelativeLayout.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", Toolbar.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    // btn_register_big has no field on the activity, so btnRegisterBigView holds the only
    // reference that unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_register_big, "method 'onConfirm'");
    btnRegisterBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.policyClickBtn, "method 'onPolicyClick'");
    policyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through here, while the done and confirm handlers are called
        // without arguments.
        target.onPolicyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tacClickBtn, "method 'onTacClick'");
    tacClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTacClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first means a repeated call stops at the
    // null check and never reaches views that were already cleared.
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.mNumber = null;
    target.mName = null;
    target.mEmail = null;
    target.lyDone = null;
    target.actionBar = null;
    target.btnRegister = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture target.
    doneView.setOnClickListener(null);
    doneView = null;
    btnRegisterBigView.setOnClickListener(null);
    btnRegisterBigView = null;
    policyClickView.setOnClickListener(null);
    policyClickView = null;
    tacClickView.setOnClickListener(null);
    tacClickView = null;
  }
}
