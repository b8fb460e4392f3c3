/*
 * Builds a new SearchPresenter on each get. It takes Settings and ApiMobitexiService from their
 * providers, constructs the presenter with them and runs the members injector on it before
 * returning. create is a static wrapper around the constructor.
 */
package uk.co.beldanor.lib.activities.search;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final MembersInjector<SearchPresenter> searchPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public SearchPresenter_Factory(
      MembersInjector<SearchPresenter> searchPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.searchPresenterMembersInjector = searchPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SearchPresenter get() {
    // The providers are asked again on every call, and member injection runs only after the
    // constructor has stored settings and the API service.
    return MembersInjectors.injectMembers(
        searchPresenterMembersInjector,
        new SearchPresenter(settingsProvider.get(), serviceProvider.get()));
  }

  public static Factory<SearchPresenter> create(
      MembersInjector<SearchPresenter> searchPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Returns the factory through its Factory interface, with the three arguments passed
    // unchanged.
    return new SearchPresenter_Factory(
        searchPresenterMembersInjector, settingsProvider, serviceProvider);
  }
}
