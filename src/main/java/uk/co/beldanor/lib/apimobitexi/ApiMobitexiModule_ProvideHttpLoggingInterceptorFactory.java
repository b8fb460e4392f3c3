/*
 * Adapts ApiMobitexiModule.provideHttpLoggingInterceptor to Dagger's Factory. With no providers to
 * read, get just calls the module and rejects a null result.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Creates an HttpLoggingInterceptor through the module on every get(); it depends on nothing
 * else in the graph.
 */
public final class ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final ApiMobitexiModule module;

  public ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory(ApiMobitexiModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Each call builds a new interceptor set to BASIC; one shared interceptor needs the scoped
    // wrapper around this factory.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(ApiMobitexiModule module) {
    return new ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory(module);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideHttpLoggingInterceptor()}.
   */
  public static HttpLoggingInterceptor proxyProvideHttpLoggingInterceptor(
      ApiMobitexiModule instance) {
    // No null check here, unlike get.
    return instance.provideHttpLoggingInterceptor();
  }
}
