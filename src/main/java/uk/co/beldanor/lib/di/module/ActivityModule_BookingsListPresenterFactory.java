package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.bookingslist.BookingsListPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates a BookingsListPresenter through the module on every get(); any caching comes from
 * whatever wraps this factory.
 */
public final class ActivityModule_BookingsListPresenterFactory implements Factory<BookingsListPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_BookingsListPresenterFactory(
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
  public BookingsListPresenter get() {
    return Preconditions.checkNotNull(
        module.bookingsListPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BookingsListPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_BookingsListPresenterFactory(
        module, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#bookingsListPresenter(Settings, ApiMobitexiService)}.
   */
  public static BookingsListPresenter proxyBookingsListPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.bookingsListPresenter(settings, apiMobitexiService);
  }
}
