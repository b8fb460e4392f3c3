package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.app.AmberApp;

/**
 * Hands out the application held by the module; the module creates nothing.
 */
public final class AppModule_ProvideAmberAppFactory implements Factory<AmberApp> {
  private final AppModule module;

  public AppModule_ProvideAmberAppFactory(AppModule module) {
    this.module = module;
  }

  /**
   * A null application in the module becomes a NullPointerException carrying the message below.
   */
  @Override
  public AmberApp get() {
    return Preconditions.checkNotNull(
        module.provideAmberApp(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmberApp> create(AppModule module) {
    return new AppModule_ProvideAmberAppFactory(module);
  }

  /**
   * Proxies {@link AppModule#provideAmberApp()}.
   */
  public static AmberApp proxyProvideAmberApp(AppModule instance) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.provideAmberApp();
  }
}
