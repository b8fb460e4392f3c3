/*
 * Gives a PrivacyPolicyActivity its presenter from a Provider, either through an injector instance
 * made by the constructor or create, or through the static injectMPresenter, which needs no
 * injector instance.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected field mPresenter of PrivacyPolicyActivity, each from its provider.
 */
public final class PrivacyPolicyActivity_MembersInjector implements MembersInjector<PrivacyPolicyActivity> {
  private final Provider<PrivacyPolicyPresenter> mPresenterProvider;

  public PrivacyPolicyActivity_MembersInjector(
      Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PrivacyPolicyActivity> create(
      Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    return new PrivacyPolicyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PrivacyPolicyActivity instance) {
    // A null activity fails here with a clear message, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Does the same assignment without the null check, so a null instance fails with a plain
   * NullPointerException from the field access.
   */
  public static void injectMPresenter(
      PrivacyPolicyActivity instance, Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
