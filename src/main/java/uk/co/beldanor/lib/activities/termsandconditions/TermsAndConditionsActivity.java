/*
 * Shows terms and conditions HTML in a WebView, fetched through an injected presenter that calls
 * back with progress, text or error states. The fetched HTML is kept in htmlString and saved in
 * the instance state bundle. After recreation, onStart renders that saved HTML instead of fetching
 * it again. The presenter is attached at the end of onCreate and detached in onDestroy. The retry
 * button hides the error layout and requests the text again.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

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

public class TermsAndConditionsActivity extends AmberActivity implements TermsAndConditionsContract.View {
    /**
     * Bundle key under which the fetched HTML survives recreation.
     */
    private final static String TERMS_AND_CONDITIONS_KEY = "TERMS_AND_CONDITIONS_KEY";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.indeterminateBar)
    ProgressBar progressBar;
    @BindView(R.id.errorLayouRl)
    LinearLayout errorLayoutRl;
    @BindView(R.id.tryAgainBtn)
    Button retryButton;

    @Inject
    TermsAndConditionsPresenter mPresenter;

    /**
     * Null means no text has been fetched yet, which onStart uses to decide whether to request it.
     */
    private String htmlString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);

        // set ActionBar and back button
        setSupportActionBar(toolbar);

        // Fills mPresenter, which must happen before attachView at the end of onCreate.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);

        // init back button
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the standard back arrow with the navbar text colour before it becomes the up
        // indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_terms_and_conditions));

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        // Restores HTML saved by onSaveInstanceState, so a rotation does not trigger a new
        // request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TERMS_AND_CONDITIONS_KEY)) {
                htmlString = savedInstanceState.getString(TERMS_AND_CONDITIONS_KEY);
            }
        }

        mPresenter.attachView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same back handling as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish(); // close this activity
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first start, requests the text and hides the WebView until it arrives; otherwise
        // re-renders the kept HTML.
        if (htmlString == null) {
            mPresenter.getTermsAndConditionsText();
            webView.setVisibility(View.GONE);
        } else {
            setTermsAndConditionsText(htmlString);
        }
    }

    // try again button method
    @OnClick(R.id.tryAgainBtn)
    public void action(View view) {
        // Hides the error layout before retrying; a new failure shows it again.
        displayError(false);
        mPresenter.getTermsAndConditionsText();
    }

    @Override
    public void displayProgressBar(boolean show) {
        if (show)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTermsAndConditionsText(String html) {
        // Kept so onSaveInstanceState and later onStart calls can reuse it without refetching.
        htmlString = html;

        // display the text in the WebView
        webView.getSettings().setUseWideViewPort(true);
        webView.setVisibility(View.VISIBLE);
        // The HTML bytes are Base64-encoded and passed with the "base64" encoding, so the WebView
        // decodes the markup itself.
        webView.loadData(Base64.encodeToString(htmlString.getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    @Override
    public void displayError(boolean show) {
        if (show)
            errorLayoutRl.setVisibility(View.VISIBLE);
        else
            errorLayoutRl.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is saved too when nothing was fetched; getString then returns null and onStart
        // requests the text again.
        outState.putString(TERMS_AND_CONDITIONS_KEY, htmlString);
    }
}
