/*
 * Produces a SearchPresenter on every get by resolving Settings and the API service through their
 * providers and calling ActivityModule.searchPresenter. This factory keeps no result, so each call
 * yields whatever the module builds anew unless an outer wrapper caches it. The static proxy
 * invokes the module method with supplied values.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.search.SearchPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_SearchPresenterFactory implements Factory<SearchPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public ActivityModule_SearchPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public SearchPresenter get() {
    // Both providers are consulted on each call. A null returned by the module method becomes a
    // NullPointerException carrying the message shown.
    return Preconditions.checkNotNull(
        module.searchPresenter(settingsProvider.get(), apiMobitexiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    // Only stores the three arguments through the constructor; a null module or provider is
    // detected only when get runs.
    return new ActivityModule_SearchPresenterFactory(
        module, settingsProvider, apiMobitexiServiceProvider);
  }

  /**
   * Proxies {@link ActivityModule#searchPresenter(Settings, ApiMobitexiService)}.
   */
  public static SearchPresenter proxySearchPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiMobitexiService) {
    // Forwards straight to the module method, with no provider lookup and no null check on the
    // result.
    return instance.searchPresenter(settings, apiMobitexiService);
  }
}
