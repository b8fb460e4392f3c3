/*
 * Sets the three injected fields of a TipDriverActivity from providers supplied to the constructor
 * or to create. After its null check, injectMembers assigns all three in the order api service,
 * settings, presenter. Each static method assigns one field alone. Every assignment calls get() on
 * its provider anew, so whether instances are shared follows that provider's binding.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mApiService, mSettings and mPresenter of TipDriverActivity, each from
 * its provider.
 */
public final class TipDriverActivity_MembersInjector implements MembersInjector<TipDriverActivity> {
  /**
   * Held for the injector's lifetime. Nothing here caches what the providers return.
   */
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<TipDriverPresenter> mPresenterProvider;

  public TipDriverActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<TipDriverPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Same as the constructor, with the providers taken in the same order.
   */
  public static MembersInjector<TipDriverActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<TipDriverPresenter> mPresenterProvider) {
    return new TipDriverActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TipDriverActivity instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws, the fields after it keep their previous values.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    // Only the field is set here. TipDriverActivity attaches its view to the presenter afterwards,
    // in onCreate.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * The static variants each set a single field and skip the null check.
   */
  public static void injectMApiService(
      TipDriverActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      TipDriverActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      TipDriverActivity instance, Provider<TipDriverPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
