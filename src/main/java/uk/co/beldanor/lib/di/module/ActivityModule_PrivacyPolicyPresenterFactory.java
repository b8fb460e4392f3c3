package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

/**
 * Creates a PrivacyPolicyPresenter through the module on every get(); any caching comes from
 * whatever wraps this factory.
 */
public final class ActivityModule_PrivacyPolicyPresenterFactory implements Factory<PrivacyPolicyPresenter> {
  private final ActivityModule module;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_PrivacyPolicyPresenterFactory(
      ActivityModule module,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  /**
   * The service is resolved on every call. A null from the module method becomes a
   * NullPointerException carrying the message below.
   */
  @Override
  public PrivacyPolicyPresenter get() {
    return Preconditions.checkNotNull(
        module.privacyPolicyPresenter(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrivacyPolicyPresenter> create(
      ActivityModule module,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_PrivacyPolicyPresenterFactory(module, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#privacyPolicyPresenter(ApiMobitexiService)}.
   */
  public static PrivacyPolicyPresenter proxyPrivacyPolicyPresenter(
      ActivityModule instance, ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.privacyPolicyPresenter(apiMobitexiService);
  }
}
