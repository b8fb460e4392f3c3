/*
 * Presenter for the destination screen. It builds address-search and fare-quote requests, marks
 * the attached view as busy, and enqueues each call asynchronously with one of two callback
 * objects made once in the constructor. Those callbacks report back through findTaskSuccess,
 * findTaskFail, onQuoteSuccess, onQuoteFailure and the connectivity methods. Each of these checks
 * that a view is still attached before it clears progress and passes the result on. detachView
 * cancels any pending call and drops both callbacks. findAddress and runFareTask call getView()
 * without a null check, so they must run while a view is attached.
 */
package uk.co.beldanor.lib.activities.destination;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.FindTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.GetQuoteTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.LocationDetails;

public class DestinationPresenter extends BasePresenter<DestinationContract.View> implements FindTask.FindTaskCallback, GetQuoteTask.GetQuoteCallback, DestinationContract.Presenter {

    Settings mSettings;

    ApiMobitexiService mApiService;
    /**
     * Each callback object is reused for every request of its kind and holds this presenter as its
     * listener.
     */
    private FindTask searchCallback;
    private GetQuoteTask quoteCallback;

    /**
     * Only the latest call of each kind is kept. If findAddress runs twice before the first reply,
     * detachView can cancel only the second call.
     */
    private Call<FindAddressResponseBody> callSearch;
    private Call<QuoteResponseBody> callQuote;

    @Inject
    public DestinationPresenter(Settings settings, ApiMobitexiService apiService){
        this.mSettings = settings;
        this.mApiService = apiService;


        searchCallback = new FindTask(this);
        quoteCallback = new GetQuoteTask(this);
    }

    @Override
    public void attachView(DestinationContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();

        if (callQuote != null){
            callQuote.cancel();
        }

        if (callSearch != null){
            callSearch.cancel();
        }

        quoteCallback = null;
        searchCallback = null;
    }

    @Override
    public void findAddress(String search){
        FindAddressRequestBody body = new FindAddressRequestBody();
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setFindPickup(search);


        callSearch = mApiService.findAdress(body);
        // Progress is switched on before enqueue, so the view is already busy when the callback
        // arrives and clears it.
        getView().displayUiInProgress(true, R.string.lb_searching_location);

        callSearch.enqueue(searchCallback);
    }

    @Override
    public void runFareTask(LocationDetails pickup, LocationDetails dropoff){
        // Coordinates and the passenger count are sent as strings through String.valueOf, so a
        // latitude of 51.5 becomes "51.5". The passenger count is taken from the pickup details
        // only.
        callQuote = mApiService.getQuote(
                mSettings.getTaxiCompanyId(),
                String.valueOf(pickup.latitude),
                String.valueOf(pickup.longitude),
                String.valueOf(dropoff.latitude),
                String.valueOf(dropoff.longitude),
                String.valueOf(pickup.numberOfPassengers));
        getView().displayUiInProgress(true, R.string.lb_estimating_fare);

        callQuote.enqueue(quoteCallback);
    }

    @Override
    public void findTaskSuccess(FindAddressResponseBody data) {
        if (getView() != null){
            displayUiInProgress(false);
            getView().onFindSuccess(data);
        }
    }

    @Override
    public void findTaskFail() {
        if (getView() != null){
            displayUiInProgress(false);
            // The find task gives no failure detail, so null is passed to the view.
            getView().onFindFailure(null);
        }

    }
    /**
     * A null message resource leaves the wording to the view. Here it is used only to switch
     * progress off.
     */
    public void displayUiInProgress(boolean progress) {
        if (getView() != null) {
            getView().displayUiInProgress(progress, null);
        }
    }

    @Override
    public void onQuoteSuccess(QuoteResponseBody data) {
        if (getView() != null){
            displayUiInProgress(false);
            getView().onQuoteSuccess(data);
        }
    }

    @Override
    public void onQuoteFailure(QuoteResponseBody data) {
        if (getView() != null){
            displayUiInProgress(false);
            getView().onQuoteFailure(data);
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null){
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    /**
     * Unlike showNoInternetConnection, this leaves the progress indicator in its current state.
     */
    @Override
    public void noConnectivity() {
        if (getView() != null){
            getView().showNoInternetConnection();
        }
    }
}
