package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the server URL given to the module (bound as {@code @Named("ServerURL")}).
 */
public final class AppModule_ProvideServerURLFactory implements Factory<String> {
  private final AppModule module;

  public AppModule_ProvideServerURLFactory(AppModule module) {
    this.module = module;
  }

  /**
   * A null URL in the module becomes a NullPointerException carrying the message below.
   */
  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideServerURL(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(AppModule module) {
    return new AppModule_ProvideServerURLFactory(module);
  }

  /**
   * Proxies {@link AppModule#provideServerURL()}.
   */
  public static String proxyProvideServerURL(AppModule instance) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.provideServerURL();
  }
}
