/*
 * Fetches the privacy policy through the injected API service and reports the outcome to the
 * attached view. getPrivacyPolicyText enqueues the call with a PrivacyPolicyTask that routes
 * results back to the success, failure and no-connection methods here. Each of those checks that a
 * view is still attached first. detachView cancels the pending call and drops the task.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.PrivacyPolicyTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;

public class PrivacyPolicyPresenter
        extends BasePresenter<PrivacyPolicyContract.View>
        implements PrivacyPolicyContract.Presenter, PrivacyPolicyTask.PrivacyPolicyCallback {

    @Inject
    public PrivacyPolicyPresenter(ApiMobitexiService apiService) {
        mApiService = apiService;
    }

    private ApiMobitexiService mApiService;
    /**
     * Only the latest request is kept; a new one overwrites it, so detachView cancels only the
     * most recent call.
     */
    private Call privacyPolicyCall;
    private PrivacyPolicyTask privacyPolicyCallback = new PrivacyPolicyTask(this);

    @Override
    public void detachView() {
        super.detachView();
        if (privacyPolicyCall != null) {
            // Cancelling stops the request still in flight when the screen goes away.
            privacyPolicyCall.cancel();
        }
        privacyPolicyCallback = null;
    }

    @Override
    public void attachView(PrivacyPolicyContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            // Hides the progress bar before showing the error layout, then lets the view show its
            // own no-connection message too.
            getView().displayProgressBar(false);
            getView().displayError(true);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void onPrivacyPolicySuccess(PrivacyPolicyResponseBody body) {
        if (getView() != null) {
            getView().displayProgressBar(false);
            // Show the privacy statement.
            getView().setPrivacyPolicyText(body.getPrivacyPolicy());
        }
    }

    @Override
    public void onPrivacyPolicyFailure() {
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().displayError(true);
        }
    }

    @Override
    public void getPrivacyPolicyText() {
        privacyPolicyCall = mApiService.getPrivacyPolicy();
        privacyPolicyCall.enqueue(privacyPolicyCallback);
        // getView() is used unchecked here, so this must only run while a view is attached.
        getView().displayProgressBar(true);
    }
}
