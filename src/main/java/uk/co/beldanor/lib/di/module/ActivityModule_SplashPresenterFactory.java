package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.splash.SplashPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates a SplashPresenter through the module on every get(); any caching comes from whatever
 * wraps this factory.
 */
public final class ActivityModule_SplashPresenterFactory implements Factory<SplashPresenter> {
  private final ActivityModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_SplashPresenterFactory(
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
  public SplashPresenter get() {
    return Preconditions.checkNotNull(
        module.splashPresenter(appProvider.get(), settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SplashPresenter> create(
      ActivityModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_SplashPresenterFactory(
        module, appProvider, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#splashPresenter(AmberApp, Settings, ApiMobitexiService)}.
   */
  public static SplashPresenter proxySplashPresenter(
      ActivityModule instance,
      AmberApp amberApp,
      Settings settings,
      ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.splashPresenter(amberApp, settings, apiMobitexiService);
  }
}
