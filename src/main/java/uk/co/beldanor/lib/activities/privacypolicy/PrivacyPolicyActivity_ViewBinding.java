/*
 * Binds the activity's views by id into its fields, wires retry button clicks to action(View) and
 * clears everything on unbind. The one-argument constructor searches from the window's decor view.
 * findRequiredViewAsType and findRequiredView fail, naming the field, when an id is missing or has
 * the wrong view type.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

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

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  /**
   * Holds the retry button so unbind can remove its click listener after the fields are cleared.
   */
  private View view2131296824;

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.indeterminateBar, "field 'progressBar'", ProgressBar.class);
    target.errorLayoutRl = Utils.findRequiredViewAsType(source, R.id.errorLayouRl, "field 'errorLayoutRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tryAgainBtn, "field 'retryButton' and method 'action'");
    target.retryButton = Utils.castView(view, R.id.tryAgainBtn, "field 'retryButton'", Button.class);
    view2131296824 = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so a double tap
    // sends a single retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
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
