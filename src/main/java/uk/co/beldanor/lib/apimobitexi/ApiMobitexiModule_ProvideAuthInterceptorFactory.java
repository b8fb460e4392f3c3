/*
 * Adapts ApiMobitexiModule.provideAuthInterceptor to Dagger's Factory. It holds the module and the
 * four providers, and get reads each provider and hands the values to the module method, which
 * builds a new AuthInterceptor.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.AuthInterceptor;

/**
 * Creates an AuthInterceptor through the module on every get(); caching comes from the
 * DoubleCheck that wraps this factory.
 */
public final class ApiMobitexiModule_ProvideAuthInterceptorFactory
    implements Factory<AuthInterceptor> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * The ServerURL and AppKey providers share the type Provider<String>, and only their position in
   * the constructor keeps them apart: swapped, they still compile and the key is passed as the
   * URL.
   */
  private final Provider<String> serverURLProvider;

  private final Provider<String> appKeyProvider;

  public ApiMobitexiModule_ProvideAuthInterceptorFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> serverURLProvider,
      Provider<String> appKeyProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.serverURLProvider = serverURLProvider;
    this.appKeyProvider = appKeyProvider;
  }

  @Override
  public AuthInterceptor get() {
    // Each get queries all four providers, then checkNotNull turns a null result into a
    // NullPointerException instead of returning it.
    return Preconditions.checkNotNull(
        module.provideAuthInterceptor(
            appProvider.get(),
            settingsProvider.get(),
            serverURLProvider.get(),
            appKeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthInterceptor> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> serverURLProvider,
      Provider<String> appKeyProvider) {
    // Same argument order as the constructor, the server URL before the app key.
    return new ApiMobitexiModule_ProvideAuthInterceptorFactory(
        module, appProvider, settingsProvider, serverURLProvider, appKeyProvider);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideAuthInterceptor(AmberApp, Settings, String, String)}.
   */
  public static AuthInterceptor proxyProvideAuthInterceptor(
      ApiMobitexiModule instance,
      AmberApp app,
      Settings settings,
      String serverURL,
      String appKey) {
    // Skips the null check that get performs.
    return instance.provideAuthInterceptor(app, settings, serverURL, appKey);
  }
}
