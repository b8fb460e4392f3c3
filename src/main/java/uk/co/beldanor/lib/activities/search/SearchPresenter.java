/*
 * Runs three kinds of requests for a search screen, zone info, locating all vehicles and address
 * search, and passes each result to the attached view. Each start call first records its arguments
 * in a NetworkTaskManager under the task class's name, then enqueues a Retrofit call. Each success
 * or failure callback removes that entry, so entries left over belong to requests still pending,
 * cancelled or ended by lost connectivity, and repeatRecentNetworkTask replays them. detachView
 * cancels all calls and drops the three callback objects. After that, start calls still create
 * calls and record tasks but enqueue nothing.
 */
package uk.co.beldanor.lib.activities.search;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.FindTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.LocateAllVehiclesTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.activities.search.model.FindNetworkTask;
import uk.co.beldanor.lib.activities.search.model.LocateAllVehiclesNetworkTask;
import uk.co.beldanor.lib.activities.search.model.NetworkTask;
import uk.co.beldanor.lib.activities.search.model.ZoneInfoNetworkTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.utils.NetworkTaskManager;

public class SearchPresenter extends BasePresenter<SearchContract.View>
    implements SearchContract.Presenter,
    LocateAllVehiclesTask.LocateAllVehiclesTaskCallback, FindTask.FindTaskCallback,
    ZoneInfoTask.ZoneInfoTaskCallback {

  /**
   * Each task object wraps this presenter as its callback. The start methods enqueue only while
   * the matching field is non-null.
   */
  private LocateAllVehiclesTask locateAllVehiclesTaskCallback =
      new LocateAllVehiclesTask(this);
  private Call<VehicleLocateAllResponseBody> locateAllVehiclesCall;

  private FindTask findTaskCallback = new FindTask(this);
  private Call<FindAddressResponseBody> findCall;

  private ZoneInfoTask zoneInfoTaskCallback = new ZoneInfoTask(this);
  private Call<ZoneInfoResponseBody> zoneInfoCall;

  /**
   * True from enqueue until a zone info callback arrives or the call is cancelled. It stays false
   * when the callback was already dropped.
   */
  private boolean isZoneInfoTaskRunning = false;
  /**
   * Entries are keyed by Class.toString(), which gives "class " followed by the full class name.
   */
  private NetworkTaskManager networkTaskManager = new NetworkTaskManager();

  private Settings settings;
  private ApiMobitexiService apiMobitexiService;

  @Inject
  public SearchPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
    this.settings = settings;
    this.apiMobitexiService = apiMobitexiService;
  }

  @Override
  public void detachView() {
    super.detachView();

    cancelCalls();

    /* call backs */
    this.locateAllVehiclesTaskCallback = null;
    this.findTaskCallback = null;
    this.zoneInfoTaskCallback = null;
  }

  @Override
  public void zoneInfo(String latitude, String longitude) {
    // The task is recorded before the call, so a replay can reissue it even when no callback was
    // left to enqueue with.
    networkTaskManager.updateTaskInQueue(ZoneInfoNetworkTask.class.toString(),
        new ZoneInfoNetworkTask(latitude, longitude));

    zoneInfoCall = apiMobitexiService.zoneInfo(settings.getTaxiCompanyId(), latitude, longitude);
    if (zoneInfoTaskCallback != null) {
      zoneInfoCall.enqueue(zoneInfoTaskCallback);
      // The flag is set only when the call was actually enqueued.
      isZoneInfoTaskRunning = true;
    }
  }

  @Override
  public boolean isZoneInfoRunning() {
    return isZoneInfoTaskRunning;
  }

  @Override
  public void locateAllVehicles(String latitude, String longitude) {
    networkTaskManager
        .updateTaskInQueue(LocateAllVehiclesNetworkTask.class.toString(),
            new LocateAllVehiclesNetworkTask(latitude, longitude));

    // The vehicle request also sends the device uuid, while zone info sends only the company id
    // and coordinates.
    locateAllVehiclesCall =
        apiMobitexiService.locateAllVehicles(settings.obtainUuid(), latitude, longitude,
            settings.getTaxiCompanyId());
    if (locateAllVehiclesTaskCallback != null) {
      locateAllVehiclesCall.enqueue(locateAllVehiclesTaskCallback);
    }
  }

  @Override
  public void search(String findPickup, String latitude, String longitude) {
    FindAddressRequestBody requestBody = new FindAddressRequestBody();
    requestBody.setTaxiCompanyId(settings.getTaxiCompanyId());
    requestBody.setFindPickup(findPickup);
    requestBody.setLatitude(latitude);
    requestBody.setLongitude(longitude);

    networkTaskManager.updateTaskInQueue(FindNetworkTask.class.toString(),
        new FindNetworkTask(findPickup, latitude, longitude));

    // The same text and coordinates stored in FindNetworkTask above are sent here, so a replay
    // rebuilds an equal request.
    findCall = apiMobitexiService.findAdress(requestBody);
    if (findTaskCallback != null) {
      findCall.enqueue(findTaskCallback);
    }
  }

  @Override
  public void cancelCalls() {
    if (findCall != null) {
      findCall.cancel();
    }

    if (locateAllVehiclesCall != null) {
      locateAllVehiclesCall.cancel();
    }

    if (zoneInfoCall != null) {
      zoneInfoCall.cancel();
      // The flag is cleared only if a zone info call was ever made. Cancelling removes no queue
      // entries, so cancelled requests stay open to replay.
      isZoneInfoTaskRunning = false;
    }
  }

  @Override
  public boolean hasAskedForLocationPermission() {
    return settings.hasAskedForLocationPermission();
  }

  @Override
  public void setAskedForLocationPermission(boolean hasAskedForPermission) {
    settings.setAskedForLocationPermission(hasAskedForPermission);
  }

  @Override
  public void repeatRecentNetworkTask(String findPickup, String latitude, String longitude) {
    // Walks the recorded tasks in list order. A search entry triggers a replay and then breaks out
    // of the loop, while vehicle and zone entries are replayed as they are reached. For example, a
    // list of locate, find, zone replays locate, then find, and then stops.
    for (NetworkTask task : networkTaskManager.getQueuedTaskList()) {

      if (task.getClass().toString().equals(FindNetworkTask.class.toString())) {
        FindNetworkTask findTask =
            (FindNetworkTask) networkTaskManager.getTaskFromQueue(FindNetworkTask.class.toString());
        search(findTask.getSearchText(), findTask.getLatitude(), findTask.getLongitude());
        break;

      } else if (task.getClass().toString().equals(LocateAllVehiclesNetworkTask.class.toString())) {

        LocateAllVehiclesNetworkTask locateAllVehiclesTask =
            (LocateAllVehiclesNetworkTask) networkTaskManager
                .getTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());

        locateAllVehicles(locateAllVehiclesTask.getLatitude(), locateAllVehiclesTask.getLongitude());
      }

      // A separate if rather than part of the chain above, so zone entries are checked after the
      // vehicle branch has run.
      if (task.getClass().toString().equals(ZoneInfoNetworkTask.class.toString())) {
        ZoneInfoNetworkTask zoneInfoTask =
            (ZoneInfoNetworkTask) networkTaskManager
                .getTaskFromQueue(ZoneInfoNetworkTask.class.toString());

        zoneInfo(zoneInfoTask.getLatitude(), zoneInfoTask.getLongitude());
      }
    }
  }

  @Override
  public void zoneInfoTaskSuccess(ZoneInfoResponseBody body) {
    // The flag and the queue entry are cleared before the view check, so both stay correct even
    // after detach.
    isZoneInfoTaskRunning = false;
    networkTaskManager.removeTaskFromQueue(ZoneInfoNetworkTask.class.toString());
    if (getView() != null) {
      getView().zoneInfoSuccess(body);
    }
  }

  @Override
  public void zoneInfoTaskFail(){
    isZoneInfoTaskRunning = false;
    networkTaskManager.removeTaskFromQueue(ZoneInfoNetworkTask.class.toString());
    if (getView() != null) {
      getView().zoneInfoFail();
    }
  }

  @Override
  public void zoneInfoNoConnectivity() {
    // Lost connectivity clears the running flag but leaves the queue entry, so
    // repeatRecentNetworkTask can retry the request.
    isZoneInfoTaskRunning = false;
    noConnectivity();
  }

  @Override
  public void locateAllVehiclesTaskSuccess(VehicleLocateAllResponseBody body) {
    // Success and failure both remove the entry, so only unanswered requests stay in the queue for
    // replay.
    networkTaskManager.removeTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());
    if (getView() != null) {
      getView().locateAllVehiclesSuccess(body);
    }
  }

  @Override
  public void locateAllVehiclesTaskFail() {
    networkTaskManager.removeTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());
    if (getView() != null) {
      getView().locateAllVehiclesFail();
    }
  }

  @Override
  public void findTaskSuccess(FindAddressResponseBody body) {
    networkTaskManager.removeTaskFromQueue(FindNetworkTask.class.toString());
    if (getView() != null) {
      getView().searchSuccess(body);
    }
  }

  @Override
  public void findTaskFail() {
    networkTaskManager.removeTaskFromQueue(FindNetworkTask.class.toString());
    if (getView() != null) {
      getView().searchFail();
    }
  }

  @Override
  public void noConnectivity() {
    if (getView() != null) {
      getView().connectivityFailure();
    }
  }
}
