package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates a TrackMyCarPresenter through the module on every get(); any caching comes from whatever
 * wraps this factory.
 */
public final class ActivityModule_TrackMyCarPresenterFactory implements Factory<TrackMyCarPresenter> {
  private final ActivityModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_TrackMyCarPresenterFactory(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  /**
   * The providers are resolved on every call, in the order app, settings, service. A null from the
   * module method becomes a NullPointerException carrying the message below.
   */
  @Override
  public TrackMyCarPresenter get() {
    return Preconditions.checkNotNull(
        module.trackMyCarPresenter(appProvider.get(), settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackMyCarPresenter> create(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_TrackMyCarPresenterFactory(
        module, appProvider, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#trackMyCarPresenter(AmberApp, Settings, ApiMobitexiService)}.
   */
  public static TrackMyCarPresenter proxyTrackMyCarPresenter(
      ActivityModule instance,
      AmberApp amberApp,
      Settings settings,
      ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.trackMyCarPresenter(amberApp, settings, apiMobitexiService);
  }
}
