/*
 * Dagger members injector for HomeActivity. create wraps two providers, and injectMembers fills
 * the presenter and settings fields from them. The two static inject methods each set one field
 * from a given provider.
 */
package uk.co.beldanor.lib.activities.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;

public final class HomeActivity_MembersInjector
    implements MembersInjector<HomeActivity> {
  private final Provider<HomePresenter> presenterProvider;
  private final Provider<Settings> mSettingsProvider;

  public HomeActivity_MembersInjector(
      Provider<HomePresenter> presenterProvider,
      Provider<Settings> mSettingsProvider) {  
    this.presenterProvider = presenterProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<HomePresenter> presenterProvider,
      Provider<Settings> mSettingsProvider) {
    return new HomeActivity_MembersInjector(presenterProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null target is rejected with NullPointerException. Each injection asks the providers
    // again, so whether a shared presenter is reused depends on how its provider is scoped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectPresenter(HomeActivity instance,
      Provider<HomePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectMSettings(HomeActivity instance,
      Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }
}
