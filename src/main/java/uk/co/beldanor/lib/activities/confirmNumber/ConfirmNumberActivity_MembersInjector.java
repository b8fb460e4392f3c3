/*
 * Sets ConfirmNumberActivity's four injected fields from providers held since construction.
 * create() is a static factory that only calls the constructor. injectMembers fills every field in
 * one pass. The static inject methods each set one field from a provider passed in at the call.
 * Each call to a provider's get() happens on every injection, so whether two screens share an
 * instance depends on how the provider is scoped, not on this class.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mPresenter, mSettings, mApp and mApiService of ConfirmNumberActivity,
 * each from its provider.
 */
public final class ConfirmNumberActivity_MembersInjector implements MembersInjector<ConfirmNumberActivity> {
  /**
   * Providers, not values, are stored, so every injection asks each provider again.
   */
  private final Provider<ConfirmNumberPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<ApiMobitexiService> mApiServiceProvider;

  /**
   * Stores the providers as given; a null provider is accepted here and fails only later, with a
   * NullPointerException inside injectMembers.
   */
  public ConfirmNumberActivity_MembersInjector(
      Provider<ConfirmNumberPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mApiServiceProvider = mApiServiceProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface and does nothing beyond the
   * constructor call.
   */
  public static MembersInjector<ConfirmNumberActivity> create(
      Provider<ConfirmNumberPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    return new ConfirmNumberActivity_MembersInjector(
        mPresenterProvider, mSettingsProvider, mAppProvider, mApiServiceProvider);
  }

  @Override
  public void injectMembers(ConfirmNumberActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order, presenter first; if a provider throws, fields set
    // before it keep their values and later ones stay unassigned.
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mApiService = mApiServiceProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMPresenter(
      ConfirmNumberActivity instance, Provider<ConfirmNumberPresenter> mPresenterProvider) {
    // With a null instance, Java evaluates get() on the right-hand side before raising the
    // NullPointerException, so the provider still runs.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      ConfirmNumberActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(
      ConfirmNumberActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMApiService(
      ConfirmNumberActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }
}
