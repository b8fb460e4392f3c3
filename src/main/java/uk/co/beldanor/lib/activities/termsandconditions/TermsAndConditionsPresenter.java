/*
 * Fetches terms and conditions text through ApiMobitexiService and drives the view's progress bar,
 * text and error layout from the outcome. One TermsAndConditionsTask receives the Retrofit result
 * and calls back into this presenter. Each callback checks for an attached view before updating
 * it.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.TermsAndConditionsTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;

public class TermsAndConditionsPresenter extends BasePresenter<TermsAndConditionsContract.View> implements TermsAndConditionsContract.Presenter, TermsAndConditionsTask.TermsAndConditionsCallback {
    private ApiMobitexiService mApiService;
    /**
     * Most recent request, kept so detachView can cancel it; a retry overwrites it.
     */
    private Call termsAndConditionsCall;
    private TermsAndConditionsTask termsAndConditionsCallback = new TermsAndConditionsTask(this);

    @Inject
    public TermsAndConditionsPresenter(ApiMobitexiService apiMobitexiService) {
        mApiService = apiMobitexiService;
    }

    @Override
    public void detachView() {
        super.detachView();

        // cancel API retrofit call if running
        if (termsAndConditionsCall != null) {
            termsAndConditionsCall.cancel();
        }

        // Drops the task that holds a reference to this presenter.
        termsAndConditionsCallback = null;
    }

    @Override
    public void attachView(TermsAndConditionsContract.View view) {
        super.attachView(view);
    }

    @Override
    public void getTermsAndConditionsText() {
        termsAndConditionsCall = mApiService.getTermsAndConditions(); // call getTermsAndConditions API method

        termsAndConditionsCall.enqueue(termsAndConditionsCallback); // onTermsAndConditionsSuccess() will be called when successful
        // The spinner is shown after enqueueing; the success, failure and no-connection callbacks
        // all hide it again.
        getView().displayProgressBar(true);
    }

    @Override
    public void showNoInternetConnection() {
        // Hides the spinner and shows the error layout, whose retry button calls
        // getTermsAndConditionsText again.
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().displayError(true);
            getView().showNoInternetConnection();
        }

    }

    @Override
    public void onTermsAndConditionsSuccess(TermsAndConditionsResponseBody response) {
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().setTermsAndConditionsText(response.getTermsAndConditions());
        }

    }

    @Override
    public void onTermsAndConditionsFailure() {
        // show there was an error when loading the t&c
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().displayError(true);
        }
    }
}
