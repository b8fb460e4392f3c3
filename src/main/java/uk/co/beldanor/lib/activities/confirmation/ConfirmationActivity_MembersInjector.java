/*
 * Sets ConfirmationActivity's presenter, settings, app and API service fields from providers held
 * since construction. create() only wraps the constructor. injectMembers sets all four fields in
 * one pass, and the static inject methods set one field each from a provider passed at the call.
 * Each injection calls get() on each provider again. The stored values stay the same for the
 * activity until another injection overwrites them.
 */
package uk.co.beldanor.lib.activities.confirmation;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mPresenter, mSettings, mApp and mApiService of ConfirmationActivity,
 * each from its provider.
 */
public final class ConfirmationActivity_MembersInjector implements MembersInjector<ConfirmationActivity> {
  /**
   * Providers are kept rather than values, so repeated injections can yield new instances
   * depending on provider scope.
   */
  private final Provider<ConfirmationPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<ApiMobitexiService> mApiServiceProvider;

  /**
   * No argument is checked; a null provider only shows up as a NullPointerException on the first
   * injection.
   */
  public ConfirmationActivity_MembersInjector(
      Provider<ConfirmationPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mApiServiceProvider = mApiServiceProvider;
  }

  /**
   * Static factory equal to calling the constructor, exposed through the MembersInjector
   * interface.
   */
  public static MembersInjector<ConfirmationActivity> create(
      Provider<ConfirmationPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    return new ConfirmationActivity_MembersInjector(
        mPresenterProvider, mSettingsProvider, mAppProvider, mApiServiceProvider);
  }

  @Override
  public void injectMembers(ConfirmationActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment follows declaration order; a provider that throws leaves the earlier fields set
    // and the later ones untouched.
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mApiService = mApiServiceProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMPresenter(
      ConfirmationActivity instance, Provider<ConfirmationPresenter> mPresenterProvider) {
    // A null instance still lets get() run before the NullPointerException, because Java evaluates
    // the right side of a field assignment first.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      ConfirmationActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(
      ConfirmationActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMApiService(
      ConfirmationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }
}
