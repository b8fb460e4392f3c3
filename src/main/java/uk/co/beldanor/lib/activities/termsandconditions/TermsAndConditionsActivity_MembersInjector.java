/*
 * Gives a TermsAndConditionsActivity its presenter by reading the stored Provider on every
 * injection; whether each call yields a new presenter or a shared one is up to the provider.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected field mPresenter of TermsAndConditionsActivity, each from its provider.
 */
public final class TermsAndConditionsActivity_MembersInjector implements MembersInjector<TermsAndConditionsActivity> {
  private final Provider<TermsAndConditionsPresenter> mPresenterProvider;

  public TermsAndConditionsActivity_MembersInjector(
      Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TermsAndConditionsActivity> create(
      Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    return new TermsAndConditionsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TermsAndConditionsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so mPresenter must not be private in
    // TermsAndConditionsActivity; the injector shares its package, which lets it reach the field.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      TermsAndConditionsActivity instance, Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
