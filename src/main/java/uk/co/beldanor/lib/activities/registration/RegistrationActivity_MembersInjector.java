/*
 * Sets each of the four injected fields of a RegistrationActivity from the provider given for it
 * at construction. injectMembers fills all four in one call, in the order api service, settings,
 * app, presenter. Each static inject method sets one field only. Every assignment calls get() on
 * its provider, so whether the activity shares an instance with other objects depends on how that
 * provider was bound.
 */
package uk.co.beldanor.lib.activities.registration;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings, mApp and mPresenter of RegistrationActivity,
 * each from its provider.
 */
public final class RegistrationActivity_MembersInjector implements MembersInjector<RegistrationActivity> {
  /**
   * Each provider is held for the injector's lifetime and queried anew on every injection.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<RegistrationPresenter> mPresenterProvider;

  public RegistrationActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<RegistrationPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<RegistrationActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<RegistrationPresenter> mPresenterProvider) {
    return new RegistrationActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mAppProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(RegistrationActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A provider that throws leaves the fields after it unset, because the assignments run in this
    // order.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      RegistrationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      RegistrationActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(
      RegistrationActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMPresenter(
      RegistrationActivity instance, Provider<RegistrationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
