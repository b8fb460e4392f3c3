/*
 * Supplies ListCardsActivity with its Settings and ListCardsPresenter through Dagger's
 * MembersInjector: create wraps the two providers, and injectMembers asks each provider for a
 * value on every call and writes it into the activity's fields. The static inject methods set one
 * field from a provider without an injector.
 */
package uk.co.beldanor.lib.activities.cards;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;

/**
 * Fills the injected fields mSettings and mPresenter of ListCardsActivity, each from its provider.
 */
public final class ListCardsActivity_MembersInjector implements MembersInjector<ListCardsActivity> {
  private final Provider<Settings> mSettingsProvider;

  private final Provider<ListCardsPresenter> mPresenterProvider;

  public ListCardsActivity_MembersInjector(
      Provider<Settings> mSettingsProvider,
      Provider<ListCardsPresenter> mPresenterProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ListCardsActivity> create(
      Provider<Settings> mSettingsProvider,
      Provider<ListCardsPresenter> mPresenterProvider) {
    return new ListCardsActivity_MembersInjector(mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(ListCardsActivity instance) {
    // A null activity is refused before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Settings is set before the presenter, and each call asks the providers again.
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      ListCardsActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      ListCardsActivity instance, Provider<ListCardsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
