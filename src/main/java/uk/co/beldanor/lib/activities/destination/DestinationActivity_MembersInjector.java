/*
 * Sets DestinationActivity's API service, settings and presenter fields from providers held since
 * construction. create() only wraps the constructor. injectMembers sets all three fields in one
 * pass, and the static inject methods set one field each from a provider given at the call. Each
 * injection calls get() on every provider again.
 */
package uk.co.beldanor.lib.activities.destination;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings and mPresenter of DestinationActivity, each from
 * its provider.
 */
public final class DestinationActivity_MembersInjector implements MembersInjector<DestinationActivity> {
  /**
   * Providers are kept instead of values, so each injection can get a new instance, depending on
   * provider scope.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<DestinationPresenter> mPresenterProvider;

  /**
   * Arguments are stored unchecked; a null provider fails only when injectMembers calls get().
   */
  public DestinationActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<DestinationPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that only calls the constructor and returns the MembersInjector interface type.
   */
  public static MembersInjector<DestinationActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<DestinationPresenter> mPresenterProvider) {
    return new DestinationActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(DestinationActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in declaration order; if a provider throws, the earlier fields keep their new values and
    // the later ones stay as they were.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      DestinationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    // Java evaluates get() before the null check on instance, so the provider runs even when
    // instance is null.
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      DestinationActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      DestinationActivity instance, Provider<DestinationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
