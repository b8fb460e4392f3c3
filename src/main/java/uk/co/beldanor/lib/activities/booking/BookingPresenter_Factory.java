/*
 * Dagger factory for BookingPresenter. Each get() pulls a Settings and an ApiMobitexiService from
 * their providers, constructs a new presenter, and runs the members injector on it before
 * returning it. The static create() wraps the constructor.
 */
package uk.co.beldanor.lib.activities.booking;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class BookingPresenter_Factory implements Factory<BookingPresenter> {
  private final MembersInjector<BookingPresenter> bookingPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public BookingPresenter_Factory(
      MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.bookingPresenterMembersInjector = bookingPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Each call builds a new presenter and asks both providers again, so no presenter instance is
   * shared between calls.
   */
  @Override
  public BookingPresenter get() {
    return MembersInjectors.injectMembers(
        bookingPresenterMembersInjector,
        new BookingPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  /**
   * create() takes the same three arguments as the constructor and returns the factory as a
   * Factory<BookingPresenter>.
   */
  public static Factory<BookingPresenter> create(
      MembersInjector<BookingPresenter> bookingPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    return new BookingPresenter_Factory(
        bookingPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
