/*
 * Builds the application-wide object graph. A Builder collects a required AppModule and an
 * ApiMobitexiModule that gets a default if none is given, and the constructor wires one caching
 * provider per binding, passing earlier providers into later factories. Dependencies run from the
 * app object through Settings and the app key to the two interceptors, then to the HTTP client,
 * and finally to the API service. Each accessor calls get on its provider, so an object is made
 * the first time it is asked for, directly or as a dependency, and that same instance is returned
 * afterwards.
 */
package uk.co.beldanor.lib.di.components;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideApiServiceFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideAuthInterceptorFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideHeadersInterceptorFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideOkHttpClientFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiModule_ProvideServerTimeTaskFactory;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.module.AppModule;
import uk.co.beldanor.lib.di.module.AppModule_ProvideAmberAppFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideAppKeyFactory;
import uk.co.beldanor.lib.di.module.AppModule_ProvideServerURLFactory;
import uk.co.beldanor.lib.di.module.AppModule_SettingsFactory;
import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Every provider field below is set once in initialize and wraps its factory in DoubleCheck.
   * That wrapper runs the factory on the first get and then returns the stored instance for the
   * life of this component.
   */
  private Provider<AmberApp> provideAmberAppProvider;

  private Provider<Settings> settingsProvider;

  private Provider<String> provideAppKeyProvider;

  private Provider<HeadersInterceptor> provideHeadersInterceptorProvider;

  private Provider<String> provideServerURLProvider;

  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<ApiMobitexiService> provideApiServiceProvider;

  private Provider<CheckServerTimeTask> provideServerTimeTaskProvider;

  /**
   * Private, so the only way in is Builder.build, which has already checked that the app module is
   * set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each factory receives the provider fields it depends on as
   * they stand at that moment. A field used before it is assigned would be passed as null and
   * would fail only when get is later called. For example, settingsProvider must come after
   * provideAmberAppProvider, and the OkHttp client must come after all three interceptors.
   */
  private void initialize(final Builder builder) {
    this.provideAmberAppProvider =
        DoubleCheck.provider(AppModule_ProvideAmberAppFactory.create(builder.appModule));
    this.settingsProvider =
        DoubleCheck.provider(
            AppModule_SettingsFactory.create(builder.appModule, provideAmberAppProvider));
    this.provideAppKeyProvider =
        DoubleCheck.provider(AppModule_ProvideAppKeyFactory.create(builder.appModule));
    this.provideHeadersInterceptorProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideHeadersInterceptorFactory.create(
                builder.apiMobitexiModule,
                provideAmberAppProvider,
                settingsProvider,
                provideAppKeyProvider));
    this.provideServerURLProvider =
        DoubleCheck.provider(AppModule_ProvideServerURLFactory.create(builder.appModule));
    this.provideAuthInterceptorProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideAuthInterceptorFactory.create(
                builder.apiMobitexiModule,
                provideAmberAppProvider,
                settingsProvider,
                provideServerURLProvider,
                provideAppKeyProvider));
    this.provideHttpLoggingInterceptorProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory.create(
                builder.apiMobitexiModule));
    // The client takes the headers, auth and logging interceptors. Calling okHttpClient()
    // therefore also builds these, and through them the app, Settings, server URL and app key.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideOkHttpClientFactory.create(
                builder.apiMobitexiModule,
                provideHeadersInterceptorProvider,
                provideAuthInterceptorProvider,
                provideHttpLoggingInterceptorProvider));
    // The API service receives the same single OkHttpClient instance that okHttpClient() returns,
    // along with the same Settings and server URL.
    this.provideApiServiceProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideApiServiceFactory.create(
                builder.apiMobitexiModule,
                provideAmberAppProvider,
                settingsProvider,
                provideOkHttpClientProvider,
                provideServerURLProvider));
    // This binding depends on nothing but the module, so creating it needs no other binding.
    this.provideServerTimeTaskProvider =
        DoubleCheck.provider(
            ApiMobitexiModule_ProvideServerTimeTaskFactory.create(builder.apiMobitexiModule));
  }

  @Override
  public ApiMobitexiService service() {
    return provideApiServiceProvider.get();
  }

  @Override
  public AmberApp app() {
    return provideAmberAppProvider.get();
  }

  @Override
  public Settings settings() {
    return settingsProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public CheckServerTimeTask serverTimeTask() {
    return provideServerTimeTaskProvider.get();
  }

  @Override
  public String serverURL() {
    return provideServerURLProvider.get();
  }

  @Override
  public String appKey() {
    return provideAppKeyProvider.get();
  }

  @Override
  public void inject(HeadersInterceptor headersInterceptor) {
    // The no-op members injector leaves the given interceptor unchanged; nothing is set on it
    // here.
    MembersInjectors.<HeadersInterceptor>noOp().injectMembers(headersInterceptor);
  }

  public static final class Builder {
    private ApiMobitexiModule apiMobitexiModule;

    private AppModule appModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when appModule was never supplied, since it is the only source
     * of the app, server URL and app key. A missing ApiMobitexiModule is instead replaced with one
     * from its no-argument constructor.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (apiMobitexiModule == null) {
        this.apiMobitexiModule = new ApiMobitexiModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder apiMobitexiModule(ApiMobitexiModule apiMobitexiModule) {
      // Preconditions.checkNotNull throws NullPointerException at once on null, so a null module
      // is caught here rather than at build or first use.
      this.apiMobitexiModule = Preconditions.checkNotNull(apiMobitexiModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
