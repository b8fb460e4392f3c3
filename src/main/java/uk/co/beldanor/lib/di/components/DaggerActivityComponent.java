/*
 * Wires one presenter per booking-app screen and hands each to its matching activity, along with
 * app-wide objects. Three app-wide values (the application object, Settings and the API service)
 * are read from an AppComponent through small adapter providers, which throw at once if the
 * AppComponent returns null. Each presenter factory is wrapped in a memoising provider. Within one
 * component instance, the presenter injected into an activity is therefore the same object the
 * matching accessor returns. Callers must use builder(), set both the ActivityModule and the
 * AppComponent, then call build(); initialize fills every field once, and the inject and accessor
 * methods only read those fields.
 */
package uk.co.beldanor.lib.di.components;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity_MembersInjector;
import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity_MembersInjector;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingPresenter;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity_MembersInjector;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberActivity_MembersInjector;
import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity_MembersInjector;
import uk.co.beldanor.lib.activities.home.HomePresenter;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyActivity_MembersInjector;
import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity_MembersInjector;
import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity_MembersInjector;
import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity_MembersInjector;
import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsActivity_MembersInjector;
import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity_MembersInjector;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity_MembersInjector;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.di.module.ActivityModule_BookingPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_BookingsListPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ConfirmNumberPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ConfirmationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_DestinationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_HomePresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_ListCardPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_MyBookingPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_MyDetailsPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_PrivacyPolicyPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_RegistrationPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_SearchPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_SplashPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TermsAndConditionsPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TipDriverPresenterFactory;
import uk.co.beldanor.lib.di.module.ActivityModule_TrackMyCarPresenterFactory;

/**
 * Presenters are memoised per component instance, not process-wide. Two components from separate
 * build() calls each create their own HomePresenter, while all inject and accessor calls on one
 * component share a single one.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Adapter over AppComponent.app(). Only the Home, Splash and TrackMyCar presenter factories and
   * the Registration, Confirmation and ConfirmNumber injectors receive it.
   */
  private Provider<AmberApp> appProvider;

  /**
   * Handed to most factories and injectors. The PrivacyPolicy and TermsAndConditions presenters
   * don't get it, and neither do the MyDetails, TrackMyCar, PrivacyPolicy and TermsAndConditions
   * injectors.
   */
  private Provider<Settings> settingsProvider;

  /**
   * Every one of the sixteen presenter factories receives this provider. It asks the AppComponent
   * for the service on each get() and never caches the result itself.
   */
  private Provider<ApiMobitexiService> serviceProvider;

  /**
   * Each presenter-provider field below is memoised, and each MembersInjector field is the
   * injector built from it. Both kinds are assigned only in initialize and are not changed
   * afterwards.
   */
  private Provider<HomePresenter> homePresenterProvider;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private Provider<ListCardsPresenter> listCardPresenterProvider;

  private MembersInjector<ListCardsActivity> listCardsActivityMembersInjector;

  private Provider<RegistrationPresenter> registrationPresenterProvider;

  private MembersInjector<RegistrationActivity> registrationActivityMembersInjector;

  private Provider<ConfirmationPresenter> confirmationPresenterProvider;

  private MembersInjector<ConfirmationActivity> confirmationActivityMembersInjector;

  private Provider<ConfirmNumberPresenter> confirmNumberPresenterProvider;

  private MembersInjector<ConfirmNumberActivity> confirmNumberActivityMembersInjector;

  private Provider<MyDetailsPresenter> myDetailsPresenterProvider;

  private MembersInjector<MyDetailsActivity> myDetailsActivityMembersInjector;

  private Provider<SearchPresenter> searchPresenterProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private Provider<BookingPresenter> bookingPresenterProvider;

  private MembersInjector<BookingActivity> bookingActivityMembersInjector;

  private Provider<DestinationPresenter> destinationPresenterProvider;

  private MembersInjector<DestinationActivity> destinationActivityMembersInjector;

  private Provider<MyBookingPresenter> myBookingPresenterProvider;

  private MembersInjector<MyBookingActivity> myBookingActivityMembersInjector;

  private Provider<BookingsListPresenter> bookingsListPresenterProvider;

  private MembersInjector<BookingsListActivity> bookingsListActivityMembersInjector;

  private Provider<SplashPresenter> splashPresenterProvider;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private Provider<TrackMyCarPresenter> trackMyCarPresenterProvider;

  private MembersInjector<TrackMyCarActivity> trackMyCarActivityMembersInjector;

  private Provider<TipDriverPresenter> tipDriverPresenterProvider;

  private MembersInjector<TipDriverActivity> tipDriverActivityMembersInjector;

  private Provider<PrivacyPolicyPresenter> privacyPolicyPresenterProvider;

  private MembersInjector<PrivacyPolicyActivity> privacyPolicyActivityMembersInjector;

  private Provider<TermsAndConditionsPresenter> termsAndConditionsPresenterProvider;

  private MembersInjector<TermsAndConditionsActivity> termsAndConditionsActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that both
   * inputs are set.
   */
  private DaggerActivityComponent(Builder builder) {
    // After initialize every field is non-null, and the inject and accessor methods rely on that
    // without checking.
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty Builder; builders share no state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because Java passes the current field values into each create call. The three
   * adapter providers must be assigned before any presenter factory, and each presenter provider
   * before the injector that takes it. Moving an injector above its presenter line would hand it
   * null.
   */
  private void initialize(final Builder builder) {
    // The adapters keep only the AppComponent reference and ask it for a value inside get(), so
    // assigning them here fetches no app-wide object.
    this.appProvider = new AppComponentAppProvider(builder.appComponent);
    this.settingsProvider = new AppComponentSettingsProvider(builder.appComponent);
    this.serviceProvider = new AppComponentServiceProvider(builder.appComponent);
    // DoubleCheck memoises the factory. The first get() builds HomePresenter and every later get()
    // returns that same object, including across threads. Without the wrapper, each inject or
    // homePresenter() call would create a fresh presenter.
    this.homePresenterProvider =
        DoubleCheck.provider(
            ActivityModule_HomePresenterFactory.create(
                builder.activityModule, appProvider, settingsProvider, serviceProvider));
    // Both this injector and homePresenter() read the same memoised provider. An injected
    // HomeActivity and a caller of homePresenter() therefore hold one and the same HomePresenter.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(homePresenterProvider, settingsProvider);
    // Same pattern as Home, but built from settings and service only. listCardPresenter() and
    // ListCardsActivity injection share this one memoised provider.
    this.listCardPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ListCardPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    // Here settings comes before the presenter. The argument order differs from screen to screen
    // and follows each injector's own create method.
    this.listCardsActivityMembersInjector =
        ListCardsActivity_MembersInjector.create(settingsProvider, listCardPresenterProvider);
    // The presenter gets only settings and service, but its activity's injector, next, is handed
    // all three app-wide providers plus this presenter.
    this.registrationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_RegistrationPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.registrationActivityMembersInjector =
        RegistrationActivity_MembersInjector.create(
            serviceProvider, settingsProvider, appProvider, registrationPresenterProvider);
    // Confirmation and ConfirmNumber share one shape: a presenter from settings and service, then
    // an injector taking presenter, settings, app and service in that order.
    this.confirmationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ConfirmationPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.confirmationActivityMembersInjector =
        ConfirmationActivity_MembersInjector.create(
            confirmationPresenterProvider, settingsProvider, appProvider, serviceProvider);
    this.confirmNumberPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_ConfirmNumberPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.confirmNumberActivityMembersInjector =
        ConfirmNumberActivity_MembersInjector.create(
            confirmNumberPresenterProvider, settingsProvider, appProvider, serviceProvider);
    this.myDetailsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_MyDetailsPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    // MyDetailsActivity's injector takes only its presenter, with no app-wide provider.
    this.myDetailsActivityMembersInjector =
        MyDetailsActivity_MembersInjector.create(myDetailsPresenterProvider);
    this.searchPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_SearchPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.searchActivityMembersInjector =
        SearchActivity_MembersInjector.create(searchPresenterProvider, settingsProvider);
    this.bookingPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_BookingPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    // Booking, Destination, MyBooking, BookingsList, Splash and TipDriver injectors all take
    // service, settings and then the presenter.
    this.bookingActivityMembersInjector =
        BookingActivity_MembersInjector.create(
            serviceProvider, settingsProvider, bookingPresenterProvider);
    this.destinationPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_DestinationPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.destinationActivityMembersInjector =
        DestinationActivity_MembersInjector.create(
            serviceProvider, settingsProvider, destinationPresenterProvider);
    this.myBookingPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_MyBookingPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.myBookingActivityMembersInjector =
        MyBookingActivity_MembersInjector.create(
            serviceProvider, settingsProvider, myBookingPresenterProvider);
    this.bookingsListPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_BookingsListPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.bookingsListActivityMembersInjector =
        BookingsListActivity_MembersInjector.create(
            serviceProvider, settingsProvider, bookingsListPresenterProvider);
    // Home, Splash and TrackMyCar are the only presenters whose factory also receives the
    // application provider.
    this.splashPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_SplashPresenterFactory.create(
                builder.activityModule, appProvider, settingsProvider, serviceProvider));
    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(
            serviceProvider, settingsProvider, splashPresenterProvider);
    this.trackMyCarPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TrackMyCarPresenterFactory.create(
                builder.activityModule, appProvider, settingsProvider, serviceProvider));
    // TrackMyCarActivity's injector, like MyDetails', is given nothing but the presenter provider.
    this.trackMyCarActivityMembersInjector =
        TrackMyCarActivity_MembersInjector.create(trackMyCarPresenterProvider);
    this.tipDriverPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TipDriverPresenterFactory.create(
                builder.activityModule, settingsProvider, serviceProvider));
    this.tipDriverActivityMembersInjector =
        TipDriverActivity_MembersInjector.create(
            serviceProvider, settingsProvider, tipDriverPresenterProvider);
    // PrivacyPolicy and TermsAndConditions presenters depend on the service alone, and their
    // injectors on the presenter alone.
    this.privacyPolicyPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_PrivacyPolicyPresenterFactory.create(
                builder.activityModule, serviceProvider));
    this.privacyPolicyActivityMembersInjector =
        PrivacyPolicyActivity_MembersInjector.create(privacyPolicyPresenterProvider);
    this.termsAndConditionsPresenterProvider =
        DoubleCheck.provider(
            ActivityModule_TermsAndConditionsPresenterFactory.create(
                builder.activityModule, serviceProvider));
    this.termsAndConditionsActivityMembersInjector =
        TermsAndConditionsActivity_MembersInjector.create(termsAndConditionsPresenterProvider);
  }

  /**
   * The activity's fields are filled before this returns. Calling it again, or on a second
   * HomeActivity, hands over the same HomePresenter that homePresenter() returns from this
   * component.
   */
  @Override
  public void inject(HomeActivity activity) {
    homeActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ListCardsActivity activity) {
    listCardsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RegistrationActivity activity) {
    // Registration's injector is the one holding all three app-wide providers plus the presenter.
    registrationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ConfirmationActivity activity) {
    confirmationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ConfirmNumberActivity activity) {
    confirmNumberActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MyDetailsActivity activity) {
    myDetailsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SearchActivity activity) {
    searchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookingActivity activity) {
    // Booking, and the similar screens below, receive their presenter from the memoised provider,
    // so recreating the activity and injecting again reuses the existing presenter.
    bookingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(DestinationActivity activity) {
    destinationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MyBookingActivity activity) {
    myBookingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookingsListActivity activity) {
    bookingsListActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TrackMyCarActivity activity) {
    trackMyCarActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TipDriverActivity activity) {
    tipDriverActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PrivacyPolicyActivity activity) {
    privacyPolicyActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TermsAndConditionsActivity activity) {
    // Last of the sixteen inject overloads; each only forwards to the injector built for its
    // activity type.
    termsAndConditionsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public HomePresenter homePresenter() {
    // The first get(), whether from here or from injecting HomeActivity, runs the factory; every
    // later call returns that cached object.
    return homePresenterProvider.get();
  }

  @Override
  public ListCardsPresenter listCardPresenter() {
    // Reads the same memoised provider that ListCardsActivity injection uses, so both see one
    // presenter.
    return listCardPresenterProvider.get();
  }

  @Override
  public RegistrationPresenter registrationPresenter() {
    return registrationPresenterProvider.get();
  }

  @Override
  public ConfirmationPresenter confirmationPresenter() {
    return confirmationPresenterProvider.get();
  }

  /**
   * Returns the ConfirmNumberPresenter, the same instance injected into ConfirmNumberActivity.
   */
  @Override
  public ConfirmNumberPresenter confirmNumberPresenter() {
    return confirmNumberPresenterProvider.get();
  }

  @Override
  public MyDetailsPresenter myDetailsPresenter() {
    return myDetailsPresenterProvider.get();
  }

  @Override
  public SearchPresenter searchPresenter() {
    return searchPresenterProvider.get();
  }

  @Override
  public BookingPresenter bookingPresenter() {
    // Returns the BookingPresenter already held by any BookingActivity injected from this
    // component, or creates it on the first call.
    return bookingPresenterProvider.get();
  }

  @Override
  public DestinationPresenter destinationPresenter() {
    return destinationPresenterProvider.get();
  }

  @Override
  public MyBookingPresenter myBookingPresenter() {
    return myBookingPresenterProvider.get();
  }

  @Override
  public BookingsListPresenter bookingsListPresenter() {
    return bookingsListPresenterProvider.get();
  }

  @Override
  public SplashPresenter splashPresenter() {
    return splashPresenterProvider.get();
  }

  @Override
  public TrackMyCarPresenter trackMyCarPresenter() {
    return trackMyCarPresenterProvider.get();
  }

  @Override
  public TipDriverPresenter tipDriverPresenter() {
    // Accessors exist for fourteen presenters. In this class, PrivacyPolicy and TermsAndConditions
    // presenters are reachable only by injecting their activities.
    return tipDriverPresenterProvider.get();
  }

  /**
   * Collects the two required inputs. Setters may be called in any order, and again to replace a
   * value. build() may be called more than once, each time producing a separate component with its
   * own presenters.
   */
  public static final class Builder {
    /**
     * Passed as the first argument to every presenter factory, so each factory builds its
     * presenter through this module.
     */
    private ActivityModule activityModule;

    /**
     * Source of the application object, Settings and the API service; only the reference is stored
     * here.
     */
    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // Missing inputs surface as IllegalStateException. For example, a builder with only
      // appComponent set fails with ActivityModule's canonical name followed by " must be set".
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      // Checked second, so when both inputs are unset the message names ActivityModule.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null argument is rejected at once with a NullPointerException from checkNotNull. build()
      // therefore only ever sees a field that was never set, never an explicit null.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.app() to a Provider so factories and injectors can depend on it; each
   * get() calls app() again with no caching.
   */
  private static class AppComponentAppProvider implements Provider<AmberApp> {
    private final AppComponent appComponent;

    AppComponentAppProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmberApp get() {
      AmberApp provided = appComponent.app();
      // The null check turns a null from the AppComponent into an immediate NullPointerException
      // at the point of use, rather than a null reaching a presenter or activity.
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }

  /**
   * Same adapter shape for settings(): holds only the AppComponent and queries it on every get().
   */
  private static class AppComponentSettingsProvider implements Provider<Settings> {
    private final AppComponent appComponent;

    AppComponentSettingsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Settings get() {
      Settings provided = appComponent.settings();
      // A null Settings is reported here, when a factory or injector first asks for it, not when
      // build() runs.
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }

  /**
   * Same adapter shape for service(), which every presenter factory depends on.
   */
  private static class AppComponentServiceProvider implements Provider<ApiMobitexiService> {
    private final AppComponent appComponent;

    AppComponentServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiMobitexiService get() {
      ApiMobitexiService provided = appComponent.service();
      // Fails with the same NullPointerException message as the other two adapters, so the stack
      // trace rather than the text shows which accessor returned null.
      if (provided == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable component method");
      }
      return provided;
    }
  }
}
