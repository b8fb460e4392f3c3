/*
 * Injects MyDetailsActivity's mPresenter field from a Provider, so each injection takes a fresh
 * value from provider.get(). Dagger uses it when the component's inject method is called.
 */
package uk.co.beldanor.lib.activities.mydetails;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyDetailsActivity_MembersInjector implements MembersInjector<MyDetailsActivity> {
  private final Provider<MyDetailsPresenter> mPresenterProvider;

  public MyDetailsActivity_MembersInjector(Provider<MyDetailsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MyDetailsActivity> create(
      Provider<MyDetailsPresenter> mPresenterProvider) {
    return new MyDetailsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyDetailsActivity instance) {
    // A null target fails at once with a clear message, instead of failing later inside the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form of the same assignment for a single field, with no null check.
   */
  public static void injectMPresenter(
      MyDetailsActivity instance, Provider<MyDetailsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
