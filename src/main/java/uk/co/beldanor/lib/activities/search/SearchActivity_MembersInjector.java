/*
 * Fills a SearchActivity's mPresenter and mSettings fields from their providers. injectMembers
 * sets both fields and rejects a null instance. Each static method sets just one field from the
 * provider it is given.
 */
package uk.co.beldanor.lib.activities.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<SearchPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  public SearchActivity_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider, Provider<Settings> mSettingsProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<SearchPresenter> mPresenterProvider, Provider<Settings> mSettingsProvider) {
    return new SearchActivity_MembersInjector(mPresenterProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, and the presenter is assigned before the settings.
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check, so a null instance fails with a
   * NullPointerException on the field write.
   */
  public static void injectMPresenter(
      SearchActivity instance, Provider<SearchPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      SearchActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }
}
