/*
 * Binds TermsAndConditionsActivity's annotated view fields by looking up each id in a source view.
 * It also routes clicks on the retry button to the activity's action method. unbind clears those
 * fields and the click listener, and can run only once.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.beldanor.lib.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  /**
   * Kept so unbind can remove the click listener from the retry button.
   */
  private View view2131296824;

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAndConditionsActivity_ViewBinding(final TermsAndConditionsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
    target.errorLayoutRl = Utils.findRequiredViewAsType(source, R.id.errorLayouRl, "field 'errorLayoutRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tryAgainBtn, "field 'retryButton' and method 'action'");
    target.retryButton = Utils.castView(view, R.id.tryAgainBtn, "field 'retryButton'", Button.class);
    view2131296824 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.action(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;
    target.errorLayoutRl = null;
    target.retryButton = null;

    view2131296824.setOnClickListener(null);
    view2131296824 = null;
  }
}
