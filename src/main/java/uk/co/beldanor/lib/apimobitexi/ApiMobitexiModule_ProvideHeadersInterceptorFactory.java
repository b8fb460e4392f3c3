/*
 * Adapts ApiMobitexiModule.provideHeadersInterceptor to Dagger's Factory. It stores the module
 * with the app, Settings and AppKey providers, and get reads all three and hands them to the
 * module, which builds the HeadersInterceptor from Settings and the key.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

/**
 * Creates a HeadersInterceptor through the module on every get(); caching comes from the
 * DoubleCheck that wraps this factory.
 */
public final class ApiMobitexiModule_ProvideHeadersInterceptorFactory
    implements Factory<HeadersInterceptor> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Supplies the named AppKey string.
   */
  private final Provider<String> appKeyProvider;

  public ApiMobitexiModule_ProvideHeadersInterceptorFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> appKeyProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.appKeyProvider = appKeyProvider;
  }

  @Override
  public HeadersInterceptor get() {
    // The app provider is queried too, since the module method takes the app as a parameter; a
    // null result becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHeadersInterceptor(
            appProvider.get(), settingsProvider.get(), appKeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeadersInterceptor> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> appKeyProvider) {
    return new ApiMobitexiModule_ProvideHeadersInterceptorFactory(
        module, appProvider, settingsProvider, appKeyProvider);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideHeadersInterceptor(AmberApp, Settings, String)}.
   */
  public static HeadersInterceptor proxyProvideHeadersInterceptor(
      ApiMobitexiModule instance, AmberApp app, Settings settings, String appKey) {
    // Calls the module directly, without get's null check.
    return instance.provideHeadersInterceptor(app, settings, appKey);
  }
}
