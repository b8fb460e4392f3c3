package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

/**
 * Creates a TermsAndConditionsPresenter through the module on every get(); any caching comes from
 * whatever wraps this factory.
 */
public final class ActivityModule_TermsAndConditionsPresenterFactory implements Factory<TermsAndConditionsPresenter> {
  private final ActivityModule module;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_TermsAndConditionsPresenterFactory(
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
  public TermsAndConditionsPresenter get() {
    return Preconditions.checkNotNull(
        module.termsAndConditionsPresenter(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TermsAndConditionsPresenter> create(
      ActivityModule module,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_TermsAndConditionsPresenterFactory(module, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#termsAndConditionsPresenter(ApiMobitexiService)}.
   */
  public static TermsAndConditionsPresenter proxyTermsAndConditionsPresenter(
      ActivityModule instance, ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.termsAndConditionsPresenter(apiMobitexiService);
  }
}
