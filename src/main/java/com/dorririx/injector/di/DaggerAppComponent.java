/*
 * Builds one FeatureComponent from an AppModule, a LoginModule and a caller-supplied
 * AppDependencies, then answers its getters from a graph of providers. Builder.build fills in the
 * missing modules and hands all three to LoginComponentImpl, whose constructor stores them and
 * runs initialize to create every provider field once. Most app-level values sit behind
 * DoubleCheck, so the first get() builds them and later calls return that same instance. The OTP
 * login chain, the event loggers, the views, FirebaseAuth and BannerAdsApi are instead requested
 * again on every getter call through static provide methods. Values taken from AppDependencies are
 * null-checked each time they are read.
 */
package com.dorririx.injector.di;

import app.ui.activity.ActivityCallbacks;
import ads.BannerAdsApi;
import ads.ConfigService;
import analytics.core.DeviceIdProvider;
import auth.api.AuthApi;
import auth.api.ProfileSignUpApi;
import cache.keys.CacheKeyProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.FirebaseApp;
import com.dorririx.common.di.EmptyMarker;
import com.dorririx.common.di.IntentHandlerConfig;
import com.dorririx.common.network.NetworkRequestListener;
import com.dorririx.common.utils.InputConnectionHandler;
import com.dorririx.core.di.UserManager;
import com.dorririx.core.listeners.NavigatorListener;
import com.dorririx.core.ui.ViewHolderProvider;
import com.dorririx.core.util.ActivityLifecycleTracker;
import com.dorririx.core_networking.Encryptor;
import com.dorririx.core_networking.NetworkClientNew;
import com.dorririx.core_networking.NetworkLogger;
import com.dorririx.homeImpl.share.ShareProvider;
import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase;
import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase;
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase;
import com.dorririx.lib_login_imp.remote.api.OnBoardApi;
import com.dorririx.lib_login_imp.remote.api.OtpApi;
import com.dorririx.lib_login_imp.remote.api.SignupApi;
import com.dorririx.lib_serialization.AppSerializer;
import com.dorririx.login_api.analytics.LoginEventLogger;
import com.dorririx.login_api.analytics.SignUpEventLogger;
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel;
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel;
import com.dorririx.login_api.presentation.views.LoginCommonView;
import com.dorririx.login_api.presentation.views.SignupCommonView;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import follow.FollowActionUtil;
import app.links.ExternalLinkHandler;
import app.listener.StateProvider;
import app.navigation.BroadcastHandler;
import app.navigation.NavigationHandler;
import app.navigation.UserActionCallbacks;
import auth.otp.OtpDtoParser;
import auth.otp.SignUpParser;
import auth.otp.VerifyResponseParser;
import app.tabs.GatingProvider;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * Component implementation that wires the app and login modules.
 */
public final class DaggerAppComponent {
  /**
   * Call appDependencies before build, because build rejects a builder that has no
   * AppDependencies.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the inputs for one build. appModule and loginModule have no setters in this class, so
   * they start null and build fills them in.
   */
  public static final class Builder {
    private AppModule appModule;
    private LoginModule loginModule;
    private AppDependencies appDependencies;

    public FeatureComponent build() {
      // The defaults are stored in the Builder, so a second build on the same Builder reuses the
      // modules from the first. The two components then share module instances but keep separate
      // providers and caches.
      if (appModule == null) {
        appModule = new AppModule();
      }
      if (loginModule == null) {
        loginModule = new LoginModule();
      }
      // Throws IllegalStateException if appDependencies was never called, before any provider is
      // wired.
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      // All wiring happens inside the component constructor, so every provider exists before build
      // returns.
      return new LoginComponentImpl(appModule, loginModule, appDependencies);
    }

    /**
     * Rejects null at once with NullPointerException. A later call replaces the stored value, and
     * returning this allows chaining before build.
     */
    public Builder appDependencies(AppDependencies appDependencies) {
      this.appDependencies = Preconditions.checkNotNull(appDependencies);
      return this;
    }

    private Builder() {}
  }

  /**
   * Answers the FeatureComponent getters from the provider fields, plus private methods that
   * rebuild the login chain on each call. Provider fields are assigned only in initialize, so each
   * DoubleCheck cache lasts as long as this component.
   */
  private static final class LoginComponentImpl extends FeatureComponent {
    private Provider<ArrayList<ViewHolderProvider>> viewHolderProvidersProvider;
    private Provider<NavigationHandler> navigationHandlerProvider;
    private Provider<UserActionCallbacks> userActionCallbacksProvider;
    private Provider<BroadcastHandler> broadcastHandlerProvider;
    private Provider<ActivityCallbacks> activityCallbacksProvider;
    private Provider<ExternalLinkHandler> externalLinkHandlerProvider;
    private Provider<FirebaseApp> firebaseProvider;
    private Provider<NetworkRequestListener> networkRequestListenerProvider;
    private Provider<NetworkLogger> networkLoggerProvider;
    private Provider<NavigatorListener> navigatorListenerProvider;
    private Provider<ActivityLifecycleTracker.AppStateListener> activityLifecycleTrackerProvider;
    private Provider<ArrayList<GatingProvider>> gatingProvidersProvider;
    private Provider<Interceptor> interceptorProvider;
    private Provider<ShareProvider> shareProviderProvider;
    private Provider<UserManager> userManagerProvider;
    private Provider<StateProvider> stateProviderProvider;
    private Provider<IntentHandlerConfig> intentHandlerConfigProvider;
    private Provider<CacheKeyProvider> cacheKeyProviderProvider;
    private Provider<InputConnectionHandler> inputConnectionHandlerProvider;
    private Provider<DeviceIdProvider> deviceIdProviderProvider;
    private Provider<FollowActionUtil> followActionUtilProvider;
    private Provider<NetworkClientNew> networkClientNewProvider;
    private Provider<AppSerializer> appSerializerProvider;
    private Provider<SignUpParser> signUpParserProvider;
    private Provider<Encryptor> encryptorProvider;
    private Provider<SignupApi> signupApiProvider;
    private Provider<ProfileSignUpApi> profileSignUpApiProvider;
    private Provider<SignUpUseCase> signUpUseCaseProvider;
    private Provider<VerifyResponseParser> verifyResponseParserProvider;
    private Provider<OnBoardApi> onBoardApiProvider;
    private Provider<auth.api.OnBoardApi> onBoardGatewayProvider;
    private Provider<OnBoardUserUseCase> onBoardUserUseCaseProvider;
    private Provider<LoginSharedViewModel> loginSharedViewModelProvider;
    private Provider<EmptyMarker> emptyMarkerProvider;
    private Provider<ConfigService> configServiceProvider;
    private final LoginComponentImpl loginComponentImpl = this;
    /**
     * Read directly by getFirebaseAuth and getBannerAdProvider, which call static provide methods
     * and bypass the provider fields.
     */
    private final AppModule appModule;
    /**
     * Used on each call by the private login-chain methods and by the two view getters.
     */
    private final LoginModule loginModule;
    /**
     * Source of the network client, serializer and analytics manager. Nothing read from it is
     * stored, and each read is null-checked when it is used.
     */
    private final AppDependencies appDependencies;

    /**
     * Assigns providers in dependency order. Each create call stores the provider reference it is
     * given at that moment, so a provider must be assigned before any factory that takes it. If
     * moved later, the factory would hold null and throw NullPointerException on its first get().
     */
    private void initialize(AppModule appModule, LoginModule loginModule,
        AppDependencies appDependencies) {
      // DoubleCheck.provider makes the first get() call the factory, and later calls return that
      // same instance.
      stateProviderProvider = DoubleCheck.provider(PreferencesFactory.create(appModule));
      intentHandlerConfigProvider = DoubleCheck.provider(CommonQProviderFactory.create(appModule));
      cacheKeyProviderProvider = DoubleCheck.provider(EiProviderFactory.create(appModule));
      inputConnectionHandlerProvider = DoubleCheck.provider(UtilsFactory.create(appModule));
      deviceIdProviderProvider = DoubleCheck.provider(HealthFactory.create(appModule));
      followActionUtilProvider = DoubleCheck.provider(FollowActionUtilFactory.create(appModule));
      // Neither is wrapped in DoubleCheck, so each get() reads AppDependencies again and throws
      // NullPointerException if the value is null.
      networkClientNewProvider = new NetworkClientNewProvider(appDependencies);
      appSerializerProvider = new AppSerializerProvider(appDependencies);
      // From here to onBoardUserUseCaseProvider, no provider is wrapped in DoubleCheck, so the
      // component adds no caching to the sign-up and on-board chains.
      signUpParserProvider = RemoteSerializerFactory.create(loginModule, appSerializerProvider);
      // This instance feeds LoginApiClientFactory; otpApi obtains its Encryptor through the static
      // CoreNetworkApiFactory method instead.
      encryptorProvider = CoreNetworkApiFactory.create(loginModule);
      signupApiProvider = LoginApiClientFactory.create(loginModule, networkClientNewProvider,
          signUpParserProvider, encryptorProvider);
      profileSignUpApiProvider = SignUpRepositoryFactory.create(loginModule, signupApiProvider);
      signUpUseCaseProvider = SignUpUseCaseFactory.create(loginModule, profileSignUpApiProvider);
      verifyResponseParserProvider = ClientFromSerializerFactory.create(loginModule,
          appSerializerProvider);
      onBoardApiProvider = LoginApiFactory.create(loginModule, networkClientNewProvider,
          verifyResponseParserProvider);
      onBoardGatewayProvider = OnBoardUserRepositoryFactory.create(loginModule, onBoardApiProvider);
      onBoardUserUseCaseProvider = OnBoardUserUseCaseFactory.create(loginModule,
          onBoardGatewayProvider);
      // Cached: its SignUpUseCase and OnBoardUserUseCase are pulled once, on the first get(). That
      // one view model then serves both getSignupView and getLoginView.
      loginSharedViewModelProvider = DoubleCheck.provider(LoginSharedViewModelFactory.create(loginModule,
          signUpUseCaseProvider, onBoardUserUseCaseProvider));
      emptyMarkerProvider = DoubleCheck.provider(CommonPProviderFactory.create(appModule));
      configServiceProvider = DoubleCheck.provider(ConfigServiceFactory.create(appModule));
      viewHolderProvidersProvider = DoubleCheck.provider(ViewHolderProvidersFactory.create(appModule));
      navigationHandlerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(appModule));
      userActionCallbacksProvider = DoubleCheck.provider(UserActionCallbacksFactory.create(appModule));
      broadcastHandlerProvider = DoubleCheck.provider(BroadcastHandlerFactory.create(appModule));
      activityCallbacksProvider = DoubleCheck.provider(ActivityCallbacksFactory.create(appModule));
      externalLinkHandlerProvider = DoubleCheck.provider(ZqProviderFactory.create(appModule));
      firebaseProvider = DoubleCheck.provider(FirebaseFactory.create(appModule));
      networkRequestListenerProvider = DoubleCheck.provider(NetworkClientFactory.create(appModule));
      // Uses the cached listener provider assigned just above, so the logger is built with the
      // single cached listener.
      networkLoggerProvider = DoubleCheck.provider(CoreNetworkFactory.create(appModule,
          networkRequestListenerProvider));
      navigatorListenerProvider = DoubleCheck.provider(ListenerFactory.create(appModule));
      activityLifecycleTrackerProvider = DoubleCheck.provider(UtilRegistryFactory.create(appModule));
      gatingProvidersProvider = DoubleCheck.provider(ViewHolderListFactory.create(appModule));
      interceptorProvider = DoubleCheck.provider(InterceptorFactory.create(appModule));
      shareProviderProvider = DoubleCheck.provider(ShareProviderFactory.create(appModule));
      userManagerProvider = DoubleCheck.provider(CoreDiFactory.create(appModule));
    }

    /**
     * Asks LoginModule for an OtpApi on each call. The network client comes from AppDependencies,
     * the parser from otpDtoParser, and the Encryptor from LoginModule through the static factory
     * method.
     */
    private OtpApi otpApi() {
      return RemoteApiFactory.provideLoginApi(loginModule,
          Preconditions.checkNotNullFromComponent(appDependencies.getNetworkClient()), otpDtoParser(),
          CoreNetworkApiFactory.provideCoreNetworkApi(loginModule));
    }

    /**
     * Asks LoginModule for a login logger on each call, passing the AppDependencies analytics
     * manager as the EventDao; a null manager throws NullPointerException.
     */
    private LoginEventLogger loginEventLogger() {
      return LoginEventLoggerFactory.provideLoginEventLogger(loginModule,
          Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsManager()));
    }

    /**
     * Called from otpApi each time it runs; passes the null-checked AppDependencies serializer to
     * LoginModule.provideLoginParser.
     */
    private OtpDtoParser otpDtoParser() {
      return RepositoryFactory.provideLoginParser(loginModule,
          Preconditions.checkNotNullFromComponent(appDependencies.getSerializer()));
    }

    /**
     * Each call runs otpApi again, so the whole chain below it is requested anew.
     */
    private AuthApi authApi() {
      return LoginRepositoryFactory.provideLoginRepository(loginModule, otpApi());
    }

    /**
     * Each call builds a fresh AuthApi through authApi before asking for the use case.
     */
    private LoginUseCase loginUseCase() {
      return LoginUseCaseFactory.provideLoginUseCase(loginModule, authApi());
    }

    /**
     * Entry point of the per-call login chain used by getLoginView: loginUseCase, authApi, otpApi
     * and otpDtoParser all run again on every call.
     */
    private LoginViewModel loginViewModel() {
      return LoginViewModelFactory.provideLoginViewModel(loginModule, loginUseCase());
    }

    /**
     * Uses the same analytics source as loginEventLogger but passes it to
     * provideSignUpEventLogger; used only by getSignupView.
     */
    private SignUpEventLogger signUpEventLogger() {
      return SignUpEventLoggerFactory.provideSignUpEventLogger(loginModule,
          Preconditions.checkNotNullFromComponent(appDependencies.getAnalyticsManager()));
    }

    /**
     * Getters backed by a DoubleCheck field, like this one, return the same instance on every call
     * after the first.
     */
    @Override
    public NavigatorListener getFeedListener() {
      return navigatorListenerProvider.get();
    }

    @Override
    public BroadcastHandler getNetworkStatsProvider() {
      return broadcastHandlerProvider.get();
    }

    @Override
    public ActivityCallbacks getSearchTracker() {
      return activityCallbacksProvider.get();
    }

    @Override
    public Interceptor getNetworkInterceptor() {
      return interceptorProvider.get();
    }

    /**
     * Pairs the cached shared view model with a sign-up logger requested on this call; the view
     * itself is requested from LoginModule every time.
     */
    @Override
    public SignupCommonView getSignupView() {
      return SignupViewFactory.provideSignupView(loginModule,
          loginSharedViewModelProvider.get(), signUpEventLogger());
    }

    @Override
    public NavigationHandler getNavigationHandler() {
      return navigationHandlerProvider.get();
    }

    /**
     * Not cached: each call goes through FirebaseAuthFactory's static method to AppModule, unlike
     * getFirebaseApp, which returns a cached instance.
     */
    @Override
    public FirebaseAuth getFirebaseAuth() {
      return FirebaseAuthFactory.provideFirebaseAuth(appModule);
    }

    @Override
    public ArrayList<GatingProvider> getCarouselProviders() {
      return gatingProvidersProvider.get();
    }

    @Override
    public ShareProvider getShareIntentProvider() {
      return shareProviderProvider.get();
    }

    @Override
    public FollowActionUtil getAuthRepository() {
      return followActionUtilProvider.get();
    }

    @Override
    public ExternalLinkHandler getCommentsProvider() {
      return externalLinkHandlerProvider.get();
    }

    @Override
    public InputConnectionHandler getKeyboardListener() {
      return inputConnectionHandlerProvider.get();
    }

    @Override
    public StateProvider getNetworkAnalyticsProvider() {
      return stateProviderProvider.get();
    }

    /**
     * Passes a login view model built on this call, the cached shared view model and a logger
     * requested on this call. For example, two calls share the shared view model but run the OTP
     * chain twice.
     */
    @Override
    public LoginCommonView getLoginView() {
      return LoginCommonViewFactory.provideLoginView(loginModule, loginViewModel(),
          loginSharedViewModelProvider.get(), loginEventLogger());
    }

    @Override
    public DeviceIdProvider getFeatureConfig() {
      return deviceIdProviderProvider.get();
    }

    @Override
    public UserManager getCoreComponent() {
      return userManagerProvider.get();
    }

    @Override
    public CacheKeyProvider getInitParams() {
      return cacheKeyProviderProvider.get();
    }

    @Override
    public ActivityLifecycleTracker.AppStateListener getDeviceInfoProvider() {
      return activityLifecycleTrackerProvider.get();
    }

    @Override
    public IntentHandlerConfig getLiveProvider() {
      return intentHandlerConfigProvider.get();
    }

    @Override
    public ArrayList<ViewHolderProvider> getViewHolderProviders() {
      return viewHolderProvidersProvider.get();
    }

    @Override
    public UserActionCallbacks getSearchProvider() {
      return userActionCallbacksProvider.get();
    }

    /**
     * Calls ConfigFactory's static method on each call, because ConfigFactory.get() always throws;
     * no caching applies to BannerAdsApi.
     */
    @Override
    public BannerAdsApi getBannerAdProvider() {
      return ConfigFactory.provideConfig(appModule);
    }

    @Override
    public ConfigService getMidRollAdProvider() {
      return configServiceProvider.get();
    }

    @Override
    public FirebaseApp getFirebaseApp() {
      return firebaseProvider.get();
    }

    /**
     * Returns the cached logger, which CoreNetworkFactory built from AppModule and the cached
     * NetworkRequestListener.
     */
    @Override
    public NetworkLogger getNetworkClient() {
      return networkLoggerProvider.get();
    }

    /**
     * Fields are set before initialize runs, and initialize assigns all providers, so every getter
     * works once the constructor returns.
     */
    private LoginComponentImpl(AppModule appModule, LoginModule loginModule,
        AppDependencies appDependencies) {
      this.appModule = appModule;
      this.loginModule = loginModule;
      this.appDependencies = appDependencies;
      initialize(appModule, loginModule, appDependencies);
    }

    /**
     * Reads the network client from AppDependencies on each get() and stores nothing; a null value
     * throws NullPointerException.
     */
    private static final class NetworkClientNewProvider implements Provider<NetworkClientNew> {
      private final AppDependencies appDependencies;

      NetworkClientNewProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public NetworkClientNew get() {
        return Preconditions.checkNotNullFromComponent(appDependencies.getNetworkClient());
      }
    }

    /**
     * Reads the serializer from AppDependencies on each get() and stores nothing. It feeds both
     * the sign-up and the verify parsers, and a null value throws NullPointerException.
     */
    private static final class AppSerializerProvider implements Provider<AppSerializer> {
      private final AppDependencies appDependencies;

      AppSerializerProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public AppSerializer get() {
        return Preconditions.checkNotNullFromComponent(appDependencies.getSerializer());
      }
    }
  }
}
