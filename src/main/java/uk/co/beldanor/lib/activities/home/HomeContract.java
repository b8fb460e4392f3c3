package uk.co.beldanor.lib.activities.home;

import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

/**
 * Contract between the home screen and its presenter: the presenter asks for zone info (the wait
 * time at the device position) and hands the answer to the view.
 */
public interface HomeContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void onZoneInfoCallSuccess(ZoneInfoResponseBody result);

        /**
         * Also reached when there is no connectivity.
         */
        void onZoneInfoCallFail();
    }

    interface Presenter {

        /**
         * Both values are decimal degrees as text.
         */
        void zoneInfoTask(String latitude, String longitude);
    }
}
