/*
 * Shows privacy policy HTML in a WebView, fetched through the injected presenter and kept across
 * recreation. onCreate binds the views, injects the presenter, styles the toolbar, restores any
 * saved HTML and attaches itself as the presenter's view. onStart then either asks the presenter
 * for the text or reuses the cached string. The presenter answers through displayProgressBar,
 * displayError and setPrivacyPolicyText. The retry button hides the error layout and asks again,
 * and onDestroy detaches so later answers find no view.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;

public class PrivacyPolicyActivity extends AmberActivity implements PrivacyPolicyContract.View {

    /**
     * Bundle key for htmlString; a null value is saved too, so a screen rebuilt before the text
     * arrived restores null and fetches again in onStart.
     */
    private static final String PRIVACY_POLICY_KEY = "PRIVACY_POLICY_KEY";

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.indeterminateBar)
    ProgressBar progressBar;
    @BindView(R.id.errorLayouRl)
    LinearLayout errorLayoutRl;
    @BindView(R.id.tryAgainBtn)
    Button retryButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Inject
    PrivacyPolicyPresenter mPresenter;
    private boolean loaded = false;

    /**
     * Cached policy HTML; null means nothing has arrived yet, which makes onStart send a request
     * instead of reloading the WebView.
     */
    private String htmlString = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Injection has to finish before attachView uses mPresenter.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build().inject(this);

        // SRC_ATOP keeps the arrow's shape but paints it in the nav bar text colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_privacy_policy));

        // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(PRIVACY_POLICY_KEY)) {
            htmlString = savedInstanceState.getString(PRIVACY_POLICY_KEY);
        }

        // The request sent from onStart calls getView() without a null check, so the view must
        // already be attached here.
        mPresenter.attachView(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back key.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to this screen reuses the cached text rather than
        // fetching again.
        if (htmlString == null) {
            mPresenter.getPrivacyPolicyText();
            webView.setVisibility(View.GONE); // Html text requested, hide webView until it arrives
        } else {
            setPrivacyPolicyText(htmlString);
        }

    }

    @OnClick(R.id.tryAgainBtn)
    public void action(View v) {
        // Hides the error before the new request so only the progress bar shows while it runs.
        displayError(false);
        mPresenter.getPrivacyPolicyText();
    }

    @Override
    public void displayProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrivacyPolicyText(String privacyPolicyText) {
        htmlString = privacyPolicyText;
        webView.getSettings().setUseWideViewPort(true);
        // Show webView.
        webView.setVisibility(View.VISIBLE);
        // Passing Base64 with the "base64" encoding keeps characters such as '#' and '%' in the
        // markup from being read as parts of the data URL. NO_PADDING leaves off the trailing '='.
        String base64 = Base64.encodeToString(htmlString.getBytes(), Base64.NO_PADDING);
        webView.loadData(base64, "text/html", "base64");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PRIVACY_POLICY_KEY, htmlString);
    }

    @Override
    public void displayError(boolean show) {
        if (show) {
            errorLayoutRl.setVisibility(View.VISIBLE);
        } else {
            errorLayoutRl.setVisibility(View.GONE);
        }
    }
}
