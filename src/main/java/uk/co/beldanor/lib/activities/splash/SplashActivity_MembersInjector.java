/*
 * Fills SplashActivity's three @Inject fields from Dagger providers. injectMembers calls get once
 * on each provider per injection and assigns the results. The static inject methods each set a
 * single field, and create is a factory that does the same as the constructor. The providers alone
 * decide whether a call to get returns a new or a shared instance.
 */
package uk.co.beldanor.lib.activities.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;
  private final Provider<Settings> mSettingsProvider;
  private final Provider<SplashPresenter> mPresenterProvider;

  public SplashActivity_MembersInjector(Provider<ApiMobitexiService> mApiServiceProvider, Provider<Settings> mSettingsProvider, Provider<SplashPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<ApiMobitexiService> mApiServiceProvider, Provider<Settings> mSettingsProvider, Provider<SplashPresenter> mPresenterProvider) {
    return new SplashActivity_MembersInjector(mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null activity fails fast with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Each static helper sets one field from its provider and does not check the instance for null.
   */
  public static void injectMApiService(SplashActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(SplashActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(SplashActivity instance, Provider<SplashPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
