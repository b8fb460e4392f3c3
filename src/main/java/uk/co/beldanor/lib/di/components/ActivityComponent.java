/*
 * Declares the Dagger component for activity lifetimes. It is layered on AppComponent and can use
 * only the bindings AppComponent exposes through its provision methods, plus those from
 * ActivityModule. Each inject method fills the @Inject members of one activity type. The provision
 * methods hand out presenters so code holding the component can fetch them directly.
 * PrivacyPolicyActivity and TermsAndConditionsActivity are injected, but no presenter is exposed
 * for them.
 */
package uk.co.beldanor.lib.di.components;

import dagger.Component;

import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.di.ActivityScope;
import uk.co.beldanor.lib.di.module.ActivityModule;

@ActivityScope
@Component(dependencies = AppComponent.class, modules = {ActivityModule.class})
public interface ActivityComponent {

    // inject views

    void inject(BookingActivity target);
    // Dagger injects members by the declared parameter type. A new activity needs its own inject
    // method with its exact class, because passing it through a supertype would skip the
    // subclass's fields.
    void inject(BookingsListActivity target);
    void inject(MyBookingActivity target);
    void inject(ConfirmationActivity target);
	void inject(TipDriverActivity target);
	void inject(TrackMyCarActivity target);
	void inject(DestinationActivity target);
	void inject(HomeActivity target);
	void inject(MyDetailsActivity target);
	void inject(PrivacyPolicyActivity target);
	void inject(RegistrationActivity target);
	void inject(ConfirmNumberActivity target);
	void inject(SearchActivity target);
	void inject(SplashActivity target);
	void inject(TermsAndConditionsActivity target);
	void inject(ListCardsActivity target);

    // activity-scoped instances exposure

    BookingPresenter bookingPresenter();
    BookingsListPresenter bookingsListPresenter();
    MyBookingPresenter myBookingPresenter();
    ConfirmationPresenter confirmationPresenter();
	TipDriverPresenter tipDriverPresenter();
	TrackMyCarPresenter trackMyCarPresenter();
	DestinationPresenter destinationPresenter();
	HomePresenter homePresenter();
	MyDetailsPresenter myDetailsPresenter();
	RegistrationPresenter registrationPresenter();
	ConfirmNumberPresenter confirmNumberPresenter();
	SearchPresenter searchPresenter();
	SplashPresenter splashPresenter();
	ListCardsPresenter listCardPresenter();
}
