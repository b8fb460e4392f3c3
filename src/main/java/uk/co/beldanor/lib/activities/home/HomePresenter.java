/*
 * Acts as the home screen's presenter for looking up zone information from a latitude and
 * longitude. zoneInfoTask sends the request with the taxi company id from Settings, and the
 * ZoneInfoTask callback object relays the outcome back into the three zoneInfo* methods, which
 * forward it to the view only while one is attached. detachView cancels any request still running
 * and drops the callback.
 */
package uk.co.beldanor.lib.activities.home;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public class HomePresenter
    extends BasePresenter<HomeContract.View>
    implements HomeContract.Presenter, ZoneInfoTask.ZoneInfoTaskCallback

{
    private ApiMobitexiService apiMobitexiService;
    private AmberApp mApp;
    private Settings settings;
    /**
     * Created with this presenter as its listener, and passed to every enqueued request so results
     * come back here.
     */
    private ZoneInfoTask zoneInfoTaskCallback = new ZoneInfoTask(this);
    private Call<ZoneInfoResponseBody> call;



    @Inject
    public HomePresenter(AmberApp theApp, Settings settings, ApiMobitexiService apiMobitexiService){
        mApp = theApp;
        this.settings = settings;
        this.apiMobitexiService =  apiMobitexiService;
    }


    @Override
    public void detachView() {
        super.detachView();
        // Cancels a request still in progress so no result is delivered once the screen is gone.
        if (null != call){
            call.cancel();
        }
        zoneInfoTaskCallback = null;
    }

    @Override
    public void attachView(HomeContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void zoneInfoTask(String latitude, String longitude) {
        // Keeps only the latest request in call, so detachView can cancel only that one.
        call = apiMobitexiService.zoneInfo(settings.getTaxiCompanyId(), latitude, longitude);
        call.enqueue(zoneInfoTaskCallback);
    }

    @Override
    public void zoneInfoTaskSuccess(ZoneInfoResponseBody response) {
        // The view may already be detached when the network answer arrives, so each callback
        // checks first.
        if (null != getView()) {
            getView().onZoneInfoCallSuccess(response);
        }
    }

    @Override
    public void zoneInfoTaskFail() {
        if (null != getView()) {
            getView().onZoneInfoCallFail();
        }
    }

    @Override
    public void zoneInfoNoConnectivity() {
        if (null != getView()) {
            getView().onZoneInfoCallFail();
        }
    }
}
