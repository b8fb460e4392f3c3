package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.destination.DestinationPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates a DestinationPresenter through the module on every get(); any caching comes from whatever
 * wraps this factory.
 */
public final class ActivityModule_DestinationPresenterFactory implements Factory<DestinationPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_DestinationPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  /**
   * The providers are resolved on every call, in the order settings, service. A null from the
   * module method becomes a NullPointerException carrying the message below.
   */
  @Override
  public DestinationPresenter get() {
    return Preconditions.checkNotNull(
        module.destinationPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DestinationPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_DestinationPresenterFactory(
        module, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#destinationPresenter(Settings, ApiMobitexiService)}.
   */
  public static DestinationPresenter proxyDestinationPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.destinationPresenter(settings, apiMobitexiService);
  }
}
