package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * Builds a new Settings through the module on every get(); the component's DoubleCheck makes it
 * one per application.
 */
public final class AppModule_SettingsFactory implements Factory<Settings> {
  private final AppModule module;

  private final Provider<AmberApp> appProvider;

  public AppModule_SettingsFactory(AppModule module, Provider<AmberApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  /**
   * The application is resolved on every call. A null result throws a NullPointerException with
   * the message below.
   */
  @Override
  public Settings get() {
    return Preconditions.checkNotNull(
        module.settings(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Settings> create(AppModule module, Provider<AmberApp> appProvider) {
    return new AppModule_SettingsFactory(module, appProvider);
  }

  /**
   * Proxies {@link AppModule#settings(AmberApp)}.
   */
  public static Settings proxySettings(AppModule instance, AmberApp app) {
    // Calls the module directly and skips the null check that get() applies.
    return instance.settings(app);
  }
}
