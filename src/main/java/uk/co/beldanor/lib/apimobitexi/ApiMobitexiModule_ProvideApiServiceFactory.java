/*
 * Adapts ApiMobitexiModule.provideApiService to Dagger's Factory. The constructor, also reached
 * through create, stores the module and the four providers, and get pulls one value from each and
 * passes them to the module. The static proxy calls the module method directly with values already
 * in hand.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Creates the Retrofit ApiMobitexiService through the module on every get(); caching comes from
 * the DoubleCheck that wraps this factory.
 */
public final class ApiMobitexiModule_ProvideApiServiceFactory
    implements Factory<ApiMobitexiService> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * Supplies the named ServerURL string, which becomes Retrofit's base URL.
   */
  private final Provider<String> serverURLProvider;

  public ApiMobitexiModule_ProvideApiServiceFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> serverURLProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.serverURLProvider = serverURLProvider;
  }

  @Override
  public ApiMobitexiService get() {
    // The providers are queried in parameter order on each call; a null from the module throws
    // NullPointerException with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.provideApiService(
            appProvider.get(), settingsProvider.get(), clientProvider.get(), serverURLProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static entry point that does nothing beyond calling the constructor.
   */
  public static Factory<ApiMobitexiService> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> serverURLProvider) {
    return new ApiMobitexiModule_ProvideApiServiceFactory(
        module, appProvider, settingsProvider, clientProvider, serverURLProvider);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideApiService(AmberApp, Settings, OkHttpClient, String)}.
   */
  public static ApiMobitexiService proxyProvideApiService(
      ApiMobitexiModule instance,
      AmberApp app,
      Settings settings,
      OkHttpClient client,
      String serverURL) {
    // No null check here, unlike get.
    return instance.provideApiService(app, settings, client, serverURL);
  }
}
