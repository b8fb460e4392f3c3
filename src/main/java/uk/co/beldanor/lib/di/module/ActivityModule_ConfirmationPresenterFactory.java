/*
 * Creates a ConfirmationPresenter each time get is called by fetching Settings and the API service
 * from their providers and handing them to ActivityModule.confirmationPresenter. No instance is
 * kept between calls, so sharing one presenter depends on any caching wrapper placed around this
 * factory. The static proxy reaches the same module method directly.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.confirmation.ConfirmationPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_ConfirmationPresenterFactory implements Factory<ConfirmationPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_ConfirmationPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ConfirmationPresenter get() {
    // Each call pulls fresh values from both providers. If the module method returns null, this
    // throws NullPointerException with the message below rather than passing null on.
    return Preconditions.checkNotNull(
        module.confirmationPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfirmationPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // A plain constructor call; the module and providers are stored without null checks, so a bad
    // argument shows up only on get.
    return new ActivityModule_ConfirmationPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#confirmationPresenter(Settings, ApiMobitexiService)}.
   */
  public static ConfirmationPresenter proxyConfirmationPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Has no null check and no provider lookup, and simply forwards to the module method.
    return instance.confirmationPresenter(settings, apiMobitexiService);
  }
}
