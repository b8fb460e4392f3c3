/*
 * Builds a BookingPresenter on demand by reading Settings and the API service from their providers
 * and passing them to ActivityModule.bookingPresenter. Nothing is cached here, so every get asks
 * the module again; any reuse depends on whoever wraps this factory. The static proxy calls the
 * same module method with values already in hand.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.booking.BookingPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_BookingPresenterFactory implements Factory<BookingPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_BookingPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public BookingPresenter get() {
    // Both providers are read on every call. A null result from the module method throws
    // NullPointerException with the message shown, instead of reaching injected fields.
    return Preconditions.checkNotNull(
        module.bookingPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BookingPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Same as calling the constructor, and no argument is checked for null here, so a null
    // provider fails only on get.
    return new ActivityModule_BookingPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#bookingPresenter(Settings, ApiMobitexiService)}.
   */
  public static BookingPresenter proxyBookingPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Bypasses the providers and the null check, so it returns whatever the module method returns,
    // null included.
    return instance.bookingPresenter(settings, apiMobitexiService);
  }
}
