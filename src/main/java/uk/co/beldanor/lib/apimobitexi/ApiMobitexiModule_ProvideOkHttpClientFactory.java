/*
 * Lets Dagger obtain an OkHttpClient. The factory stores the module and three interceptor
 * providers, and each get() draws one interceptor from every provider and hands them to
 * ApiMobitexiModule.provideOkHttpClient. The constructor and create() build the same object
 * without checking their arguments. proxyProvideOkHttpClient reaches the same module method with
 * interceptors the caller already holds, skipping both the providers and the null check.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

/**
 * Creates the OkHttpClient through the module on every get(), from the headers, auth and logging
 * interceptors in that order.
 */
public final class ApiMobitexiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * The providers are read only inside get(), so building the factory creates no interceptors, and
   * each get() asks the providers again.
   */
  private final ApiMobitexiModule module;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public ApiMobitexiModule_ProvideOkHttpClientFactory(
      ApiMobitexiModule module,
      Provider<HeadersInterceptor> headersInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.headersInterceptorProvider = headersInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null from the module becomes a NullPointerException with this message here, where the
    // client is injected, instead of a null client reaching later code.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            headersInterceptorProvider.get(),
            authInterceptorProvider.get(),
            loggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      ApiMobitexiModule module,
      Provider<HeadersInterceptor> headersInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new ApiMobitexiModule_ProvideOkHttpClientFactory(
        module, headersInterceptorProvider, authInterceptorProvider, loggingInterceptorProvider);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideOkHttpClient(HeadersInterceptor, AuthInterceptor,
   * HttpLoggingInterceptor)}.
   */
  public static OkHttpClient proxyProvideOkHttpClient(
      ApiMobitexiModule instance,
      HeadersInterceptor headersInterceptor,
      AuthInterceptor authInterceptor,
      HttpLoggingInterceptor loggingInterceptor) {
    // There is no null check here, so whatever the module returns, null included, goes straight to
    // the caller.
    return instance.provideOkHttpClient(headersInterceptor, authInterceptor, loggingInterceptor);
  }
}
