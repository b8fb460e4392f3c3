/*
 * Dagger members injector that fills three fields of BookingActivity from the providers it holds.
 * Neither the constructor nor create fetches anything; values are taken only when injectMembers or
 * one of the static inject methods runs. injectMembers sets the fields in the order service,
 * settings, presenter, calling get() on each provider once. Whether two activities share an
 * instance therefore depends on the scope of the provider, not on this class.
 */
package uk.co.beldanor.lib.activities.booking;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings and mPresenter of BookingActivity, each from its
 * provider.
 */
public final class BookingActivity_MembersInjector implements MembersInjector<BookingActivity> {
  /**
   * Supplies the API service written into mApiService.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<BookingPresenter> mPresenterProvider;

  public BookingActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that only wraps the constructor, so callers need not name this class's
   * constructor directly.
   */
  public static MembersInjector<BookingActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingPresenter> mPresenterProvider) {
    return new BookingActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(BookingActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs at injection time, so an unscoped provider gives this activity its own fresh
    // object.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      BookingActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    // Queries the provider and writes one field; a null instance fails only when the field is
    // assigned.
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      BookingActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      BookingActivity instance, Provider<BookingPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
