/*
 * Gives a TrackMyCarActivity its presenter from a Provider, either through an injector instance or
 * through the static injectMPresenter, which needs no injector.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected field mPresenter of TrackMyCarActivity, each from its provider.
 */
public final class TrackMyCarActivity_MembersInjector implements MembersInjector<TrackMyCarActivity> {
  private final Provider<TrackMyCarPresenter> mPresenterProvider;

  public TrackMyCarActivity_MembersInjector(
      Provider<TrackMyCarPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TrackMyCarActivity> create(
      Provider<TrackMyCarPresenter> mPresenterProvider) {
    return new TrackMyCarActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TrackMyCarActivity instance) {
    // Rejects a null activity before the provider is asked, so a failed injection leaves the
    // provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, this skips the null check: Java calls the provider before it checks the
   * target, so a null instance throws only after get has run.
   */
  public static void injectMPresenter(
      TrackMyCarActivity instance, Provider<TrackMyCarPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
