/*
 * Dagger members injector for MyBookingActivity. It stores providers for the API service, the
 * settings and the booking presenter, and fetches nothing until asked. injectMembers rejects a
 * null activity, then calls get() on each provider once and writes service, settings and presenter
 * in that order. The three static methods each write a single field from a provider passed in. The
 * activity's fields must be filled this way before onCreate calls attachView on the presenter.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings and mPresenter of MyBookingActivity, each from
 * its provider.
 */
public final class MyBookingActivity_MembersInjector implements MembersInjector<MyBookingActivity> {
  /**
   * Source of the API service for mApiService.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<MyBookingPresenter> mPresenterProvider;

  public MyBookingActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<MyBookingPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that only wraps the constructor.
   */
  public static MembersInjector<MyBookingActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<MyBookingPresenter> mPresenterProvider) {
    return new MyBookingActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(MyBookingActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs at injection time, so an unscoped provider gives each activity its own
    // presenter and detachView affects only that one.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      MyBookingActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    // Writes one field without the null check done in injectMembers.
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      MyBookingActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      MyBookingActivity instance, Provider<MyBookingPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
