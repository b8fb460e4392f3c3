/*
 * Lets Dagger obtain a CheckServerTimeTask from ApiMobitexiModule.provideServerTimeTask. get()
 * turns a null result into a NullPointerException, and the static proxy calls the same method
 * without that check.
 */
package uk.co.beldanor.lib.apimobitexi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.networking.CheckServerTimeTask;

/**
 * Creates a CheckServerTimeTask through the module on every get(); it depends on nothing else in
 * the graph.
 */
public final class ApiMobitexiModule_ProvideServerTimeTaskFactory
    implements Factory<CheckServerTimeTask> {
  /**
   * This is the factory's only state. A null module passed to the constructor or create() fails
   * only when get() runs.
   */
  private final ApiMobitexiModule module;

  public ApiMobitexiModule_ProvideServerTimeTaskFactory(ApiMobitexiModule module) {
    this.module = module;
  }

  @Override
  public CheckServerTimeTask get() {
    return Preconditions.checkNotNull(
        module.provideServerTimeTask(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckServerTimeTask> create(ApiMobitexiModule module) {
    return new ApiMobitexiModule_ProvideServerTimeTaskFactory(module);
  }

  /**
   * Proxies {@link ApiMobitexiModule#provideServerTimeTask()}.
   */
  public static CheckServerTimeTask proxyProvideServerTimeTask(ApiMobitexiModule instance) {
    return instance.provideServerTimeTask();
  }
}
