package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates a ListCardsPresenter through the module on every get(); any caching comes from whatever
 * wraps this factory.
 */
public final class ActivityModule_ListCardPresenterFactory implements Factory<ListCardsPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_ListCardPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  /**
   * The providers are resolved on every call, in the order settings, service. A null from the
   * module method becomes a NullPointerException carrying the message below.
   */
  @Override
  public ListCardsPresenter get() {
    return Preconditions.checkNotNull(
        module.listCardPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListCardsPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_ListCardPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /**
   * Proxies {@link ActivityModule#listCardPresenter(Settings, ApiMobitexiService)}.
   */
  public static ListCardsPresenter proxyListCardPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.listCardPresenter(settings, apiMobitexiService);
  }
}
