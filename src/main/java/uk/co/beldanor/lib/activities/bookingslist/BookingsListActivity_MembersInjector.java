/*
 * Dagger members injector that fills the service, settings and presenter fields of
 * BookingsListActivity. Its constructor and create only store the three providers. injectMembers
 * throws on a null activity, then calls get() on each provider once, in the order the fields are
 * listed. The static methods set one field each from a provider given by the caller and skip the
 * null check. This must complete before onCreate uses mPresenter.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings and mPresenter of BookingsListActivity, each
 * from its provider.
 */
public final class BookingsListActivity_MembersInjector implements MembersInjector<BookingsListActivity> {
  /**
   * Provides the API service for mApiService.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<BookingsListPresenter> mPresenterProvider;

  public BookingsListActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingsListPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory with no behaviour beyond the constructor.
   */
  public static MembersInjector<BookingsListActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingsListPresenter> mPresenterProvider) {
    return new BookingsListActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(BookingsListActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched now, at injection time, not when the fields are first read.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      BookingsListActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    // Sets only mApiService; the other fields stay as they were.
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      BookingsListActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      BookingsListActivity instance, Provider<BookingsListPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
