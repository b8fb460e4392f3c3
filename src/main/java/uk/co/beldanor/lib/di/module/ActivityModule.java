/*
 * Supplies an activity and one presenter per screen to whatever component installs this module,
 * taking AmberApp, Settings and ApiMobitexiService from the enclosing graph. Each presenter method
 * just calls a presenter constructor with its parameters and reads no module state. All presenter
 * methods are marked @ActivityScope, so a component carrying that scope builds each presenter once
 * and shares it with every consumer. The only state held is the activity passed to the
 * constructor, which is handed back unchanged.
 */
package uk.co.beldanor.lib.di.module;

import android.support.v7.app.AppCompatActivity;

import dagger.Provides;

import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.ActivityScope;

@dagger.Module
public class ActivityModule {

    /**
     * Set only in the constructor and held for the module's lifetime. Null is not rejected here
     * and would be handed out as is.
     */
    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Lets other bindings in the same component request the AppCompatActivity as a dependency.
     */
    @Provides
    @ActivityScope
    public AppCompatActivity activity() {
        return this.activity;
    }

    /**
     * Home, splash and track-my-car are the only presenters given the AmberApp itself. The rest
     * get Settings and the service, or the service alone.
     */
    @Provides
    @ActivityScope
    HomePresenter homePresenter(AmberApp app, Settings settings, ApiMobitexiService apiMobitexiService) {
        return new HomePresenter(app, settings, apiMobitexiService);
    }

    /**
     * The constructor takes the service first and Settings second, unlike this method's own
     * parameter order and most other presenters here.
     */
    @Provides
    @ActivityScope
    ListCardsPresenter listCardPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new ListCardsPresenter(apiMobitexiService, settings);
    }

    @Provides
    @ActivityScope
    RegistrationPresenter registrationPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new RegistrationPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    ConfirmationPresenter confirmationPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new ConfirmationPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    ConfirmNumberPresenter confirmNumberPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new ConfirmNumberPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    MyDetailsPresenter myDetailsPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new MyDetailsPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    SearchPresenter searchPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new SearchPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    BookingPresenter bookingPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new BookingPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    DestinationPresenter destinationPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new DestinationPresenter(settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    MyBookingPresenter myBookingPresenter(Settings settings, ApiMobitexiService mobitexiService) {
        return new MyBookingPresenter(settings, mobitexiService);
    }

    @Provides
    @ActivityScope
    BookingsListPresenter bookingsListPresenter(Settings settings, ApiMobitexiService mobitexiService) {
        return new BookingsListPresenter(settings, mobitexiService);
    }

    @Provides
    @ActivityScope
    SplashPresenter splashPresenter(AmberApp amberApp, Settings settings, ApiMobitexiService apiMobitexiService) {
        return new SplashPresenter(amberApp, settings, apiMobitexiService);
    }

    @Provides
    @ActivityScope
    TrackMyCarPresenter trackMyCarPresenter(AmberApp app, Settings settings, ApiMobitexiService mobitexiService) {
        return new TrackMyCarPresenter(app, settings, mobitexiService);
    }

    @Provides
    @ActivityScope
    TipDriverPresenter tipDriverPresenter(Settings settings, ApiMobitexiService apiMobitexiService) {
        return new TipDriverPresenter(settings, apiMobitexiService);
    }

    /**
     * Only the API service is needed here, the same as for the terms and conditions presenter
     * below.
     */
    @Provides
    @ActivityScope
    PrivacyPolicyPresenter privacyPolicyPresenter(ApiMobitexiService apiMobitexiService) {
        return new PrivacyPolicyPresenter(apiMobitexiService);
    }

    @Provides
    @ActivityScope
    TermsAndConditionsPresenter termsAndConditionsPresenter(ApiMobitexiService apiMobitexiService) {
        return new TermsAndConditionsPresenter(apiMobitexiService);
    }
}
