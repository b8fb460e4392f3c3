/*
 * Connects the confirm-number screen to its layout: it fills mToolbar and sends resend-button
 * clicks to onConfirm through a debouncing listener, and unbind undoes both.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class ConfirmNumberActivity_ViewBinding implements Unbinder {
  private ConfirmNumberActivity target;

  /**
   * Keeps the resend button so that unbind can remove its click listener.
   */
  private View view2131296678;

  @UiThread
  public ConfirmNumberActivity_ViewBinding(ConfirmNumberActivity target) {
    // Searches from the window's decor view, which holds the whole activity hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmNumberActivity_ViewBinding(final ConfirmNumberActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mToolbar'", Toolbar.class);
    // Fails if the layout has no resend button; the description string names the method that needs
    // it.
    view = Utils.findRequiredView(source, R.id.resendButton, "method 'onConfirm'");
    view2131296678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmNumberActivity target = this.target;
    // A second call to unbind fails here instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    view2131296678.setOnClickListener(null);
    view2131296678 = null;
  }
}
