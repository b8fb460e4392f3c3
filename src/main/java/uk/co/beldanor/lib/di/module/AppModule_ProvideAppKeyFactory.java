package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the app key given to the module (bound as {@code @Named("AppKey")}).
 */
public final class AppModule_ProvideAppKeyFactory implements Factory<String> {
  private final AppModule module;

  public AppModule_ProvideAppKeyFactory(AppModule module) {
    this.module = module;
  }

  /**
   * A null key in the module becomes a NullPointerException carrying the message below.
   */
  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideAppKey(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(AppModule module) {
    return new AppModule_ProvideAppKeyFactory(module);
  }

  /**
   * Proxies {@link AppModule#provideAppKey()}.
   */
  public static String proxyProvideAppKey(AppModule instance) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.provideAppKey();
  }
}
