/*
 * Builds a new RegistrationPresenter on each get. It takes a Settings and an ApiMobitexiService
 * from their providers, passes them to the constructor, and then runs the members injector on the
 * new object before returning it. create is a static shorthand for the constructor with the same
 * three arguments.
 */
package uk.co.beldanor.lib.activities.registration;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class RegistrationPresenter_Factory implements Factory<RegistrationPresenter> {
  private final MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public RegistrationPresenter_Factory(
      MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.registrationPresenterMembersInjector = registrationPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RegistrationPresenter get() {
    // Constructor arguments come first and member injection second, so any injected members are
    // set only after the constructor has stored mSettings and mApiService. The providers are
    // queried again on every call.
    return MembersInjectors.injectMembers(
        registrationPresenterMembersInjector,
        new RegistrationPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  public static Factory<RegistrationPresenter> create(
      MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    // Returns the factory typed as Factory, so callers depend only on get.
    return new RegistrationPresenter_Factory(
        registrationPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
