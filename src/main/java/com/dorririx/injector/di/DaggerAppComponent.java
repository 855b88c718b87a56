package com.dorririx.injector.di;

import app.ui.activity.ActivityCallbacks;
import ads.BannerAdsApi;
import ads.ConfigService;
import analytics.core.DeviceIdProvider;
import auth.api.AuthApi;
import auth.OnBoardGateway;
import auth.api.ProfileSignUpApi;
import cache.keys.CacheKeyProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.f_2;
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
import dagger.internal.a_2;
import dagger.internal.c_2;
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
public final class LoginComponent {
  /**
   * Call loginDependencies before build, because build rejects a builder that has no
   * AppDependencies.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;
    private LoginModule loginModule;
    private AppDependencies appDependencies;

    /**
     * Both modules fall back to new instances because this builder has no setter for them. Only
     * AppDependencies must come from the caller.
     */
    public AppComponent build() {
      if (appModule == null) {
        appModule = new AppModule();
      }
      if (loginModule == null) {
        loginModule = new LoginModule();
      }
      // Throws IllegalStateException if loginDependencies was never called, before any provider is
      // wired.
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      return new LoginComponentImpl(appModule, loginModule, appDependencies);
    }

    public Builder loginDependencies(AppDependencies appDependencies) {
      this.appDependencies = Preconditions.b(appDependencies);
      return this;
    }

    private Builder() {}
  }

  /**
   * Each getter either returns a provider stored by initialize or builds its object on every call.
   * The login and sign-up views, Firebase auth and banner ads are built on every call.
   */
  private static final class LoginComponentImpl extends AppComponent {
    private c_2<ArrayList<ViewHolderProvider>> viewHolderProvidersProvider;
    private c_2<NavigationHandler> navigationHandlerProvider;
    private c_2<UserActionCallbacks> userActionCallbacksProvider;
    private c_2<BroadcastHandler> broadcastHandlerProvider;
    private c_2<ActivityCallbacks> activityCallbacksProvider;
    private c_2<ExternalLinkHandler> externalLinkHandlerProvider;
    private c_2<f_2> firebaseProvider;
    private c_2<NetworkRequestListener> networkRequestListenerProvider;
    private c_2<NetworkLogger> networkLoggerProvider;
    private c_2<NavigatorListener> navigatorListenerProvider;
    private c_2<ActivityLifecycleTracker> activityLifecycleTrackerProvider;
    private c_2<ArrayList<GatingProvider>> gatingProvidersProvider;
    private c_2<Interceptor> interceptorProvider;
    private c_2<ShareProvider> shareProviderProvider;
    private c_2<UserManager> userManagerProvider;
    private c_2<StateProvider> stateProviderProvider;
    private c_2<IntentHandlerConfig> intentHandlerConfigProvider;
    private c_2<CacheKeyProvider> cacheKeyProviderProvider;
    private c_2<InputConnectionHandler> inputConnectionHandlerProvider;
    private c_2<DeviceIdProvider> deviceIdProviderProvider;
    private c_2<FollowActionUtil> followActionUtilProvider;
    private c_2<NetworkClientNew> networkClientNewProvider;
    private c_2<AppSerializer> appSerializerProvider;
    private c_2<SignUpParser> signUpParserProvider;
    private c_2<Encryptor> encryptorProvider;
    private c_2<SignupApi> signupApiProvider;
    private c_2<ProfileSignUpApi> profileSignUpApiProvider;
    private c_2<SignUpUseCase> signUpUseCaseProvider;
    private c_2<VerifyResponseParser> verifyResponseParserProvider;
    private c_2<OnBoardApi> onBoardApiProvider;
    private c_2<OnBoardGateway> onBoardGatewayProvider;
    private c_2<OnBoardUserUseCase> onBoardUserUseCaseProvider;
    private c_2<LoginSharedViewModel> loginSharedViewModelProvider;
    private c_2<EmptyMarker> emptyMarkerProvider;
    private c_2<ConfigService> configServiceProvider;
    private final LoginComponentImpl loginComponentImpl = this;
    private final AppModule appModule;
    private final LoginModule loginModule;
    private final AppDependencies appDependencies;

    /**
     * Order matters here. Each create call captures the provider references it receives at that
     * moment, so a provider must be assigned before any factory that takes it. For example,
     * signupApiProvider needs the network client, sign-up parser and encryptor providers already
     * set, or it would hold nulls.
     */
    private void initialize(AppModule appModule, LoginModule loginModule,
        AppDependencies appDependencies) {
      stateProviderProvider = a_2.a(PreferencesFactory.create(appModule));
      intentHandlerConfigProvider = a_2.a(IntentHandlerConfigFactory.create(appModule));
      cacheKeyProviderProvider = a_2.a(CacheKeyProviderFactory.create(appModule));
      inputConnectionHandlerProvider = a_2.a(UtilsFactory.create(appModule));
      deviceIdProviderProvider = a_2.a(HealthFactory.create(appModule));
      followActionUtilProvider = a_2.a(FollowActionUtilFactory.create(appModule));
      // These two read AppDependencies on every get() instead of holding a value. They therefore
      // return whatever the dependencies object gives at that time.
      networkClientNewProvider = new NetworkClientNewProvider(appDependencies);
      appSerializerProvider = new AppSerializerProvider(appDependencies);
      // The sign-up and on-board chains below are not passed through a_2.a. They are reached only
      // through loginSharedViewModelProvider.
      signUpParserProvider = SignUpParserFactory.create(loginModule, appSerializerProvider);
      encryptorProvider = CoreNetworkApiFactory.create(loginModule);
      signupApiProvider = SignupApiFactory.create(loginModule, networkClientNewProvider,
          signUpParserProvider, encryptorProvider);
      profileSignUpApiProvider = ProfileSignUpApiFactory.create(loginModule, signupApiProvider);
      signUpUseCaseProvider = SignUpUseCaseFactory.create(loginModule, profileSignUpApiProvider);
      verifyResponseParserProvider = VerifyResponseParserFactory.create(loginModule,
          appSerializerProvider);
      onBoardApiProvider = OnBoardApiFactory.create(loginModule, networkClientNewProvider,
          verifyResponseParserProvider);
      onBoardGatewayProvider = OnBoardGatewayFactory.create(loginModule, onBoardApiProvider);
      onBoardUserUseCaseProvider = OnBoardUserUseCaseFactory.create(loginModule,
          onBoardGatewayProvider);
      loginSharedViewModelProvider = a_2.a(LoginSharedViewModelFactory.create(loginModule,
          signUpUseCaseProvider, onBoardUserUseCaseProvider));
      emptyMarkerProvider = a_2.a(EmptyMarkerFactory.create(appModule));
      configServiceProvider = a_2.a(ConfigServiceFactory.create(appModule));
      viewHolderProvidersProvider = a_2.a(ViewHolderProvidersFactory.create(appModule));
      navigationHandlerProvider = a_2.a(NavigationHandlerFactory.create(appModule));
      userActionCallbacksProvider = a_2.a(UserActionCallbacksFactory.create(appModule));
      broadcastHandlerProvider = a_2.a(BroadcastHandlerFactory.create(appModule));
      activityCallbacksProvider = a_2.a(ActivityCallbacksFactory.create(appModule));
      externalLinkHandlerProvider = a_2.a(ExternalLinkHandlerFactory.create(appModule));
      firebaseProvider = a_2.a(FirebaseFactory.create(appModule));
      // Must be assigned before networkLoggerProvider, which is created with this provider.
      networkRequestListenerProvider = a_2.a(NetworkClientFactory.create(appModule));
      networkLoggerProvider = a_2.a(CoreNetworkFactory.create(appModule,
          networkRequestListenerProvider));
      navigatorListenerProvider = a_2.a(ListenerFactory.create(appModule));
      activityLifecycleTrackerProvider = a_2.a(UtilRegistryFactory.create(appModule));
      gatingProvidersProvider = a_2.a(ViewHolderListFactory.create(appModule));
      interceptorProvider = a_2.a(InterceptorFactory.create(appModule));
      shareProviderProvider = a_2.a(ShareProviderFactory.create(appModule));
      userManagerProvider = a_2.a(CoreDiFactory.create(appModule));
    }

    /**
     * Runs again on every use and stores no result. It takes the Encryptor straight from
     * LoginModule rather than through encryptorProvider.
     */
    private OtpApi otpApi() {
      return RemoteApiFactory.provideLoginApi(loginModule,
          Preconditions.d(appDependencies.getNetworkClient()), otpDtoParser(),
          CoreNetworkApiFactory.provideCoreNetworkApi(loginModule));
    }

    /**
     * Fetches the EventDao from AppDependencies on each call. signUpEventLogger uses the same
     * source.
     */
    private LoginEventLogger loginEventLogger() {
      return LoginEventLoggerFactory.provideLoginEventLogger(loginModule,
          Preconditions.d(appDependencies.getEventDao()));
    }

    private OtpDtoParser otpDtoParser() {
      return RepositoryFactory.provideLoginParser(loginModule,
          Preconditions.d(appDependencies.getAppSerializer()));
    }

    /**
     * The chain runs otpApi, then this method, then loginUseCase, then loginViewModel. Each step
     * calls the one below it every time and keeps nothing.
     */
    private AuthApi authApi() {
      return LoginRepositoryFactory.provideLoginRepository(loginModule, otpApi());
    }

    private LoginUseCase loginUseCase() {
      return LoginUseCaseFactory.provideLoginUseCase(loginModule, authApi());
    }

    private LoginViewModel loginViewModel() {
      return LoginViewModelFactory.provideLoginViewModel(loginModule, loginUseCase());
    }

    private SignUpEventLogger signUpEventLogger() {
      return SignUpEventLoggerFactory.provideSignUpEventLogger(loginModule,
          Preconditions.d(appDependencies.getEventDao()));
    }

    @Override
    public NavigatorListener getNavigatorListener() {
      return navigatorListenerProvider.get();
    }

    @Override
    public BroadcastHandler getBroadcastHandler() {
      return broadcastHandlerProvider.get();
    }

    @Override
    public ActivityCallbacks getActivityCallbacks() {
      return activityCallbacksProvider.get();
    }

    @Override
    public Interceptor getInterceptor() {
      return interceptorProvider.get();
    }

    @Override
    public SignupCommonView getSignupCommonView() {
      // The shared view model comes from the stored provider, while the event logger is requested
      // again on every call.
      return SignupCommonViewFactory.provideSignupView(loginModule,
          loginSharedViewModelProvider.get(), signUpEventLogger());
    }

    @Override
    public NavigationHandler getNavigationHandler() {
      return navigationHandlerProvider.get();
    }

    @Override
    public FirebaseAuth getFirebaseAuth() {
      // Calls the static factory method on each request. FirebaseAuthFactory.get() always throws,
      // so no provider field exists for it.
      return FirebaseAuthFactory.provideFirebaseAuth(appModule);
    }

    @Override
    public ArrayList<GatingProvider> getGatingProviders() {
      return gatingProvidersProvider.get();
    }

    @Override
    public ShareProvider getShareProvider() {
      return shareProviderProvider.get();
    }

    @Override
    public FollowActionUtil getFollowActionUtil() {
      return followActionUtilProvider.get();
    }

    @Override
    public ExternalLinkHandler getExternalLinkHandler() {
      return externalLinkHandlerProvider.get();
    }

    @Override
    public InputConnectionHandler getInputConnectionHandler() {
      return inputConnectionHandlerProvider.get();
    }

    @Override
    public StateProvider getStateProvider() {
      return stateProviderProvider.get();
    }

    @Override
    public LoginCommonView getLoginCommonView() {
      // loginViewModel() runs the whole OTP chain on each call. Only the shared view model comes
      // from a stored provider.
      return LoginCommonViewFactory.provideLoginView(loginModule, loginViewModel(),
          loginSharedViewModelProvider.get(), loginEventLogger());
    }

    @Override
    public DeviceIdProvider getDeviceIdProvider() {
      return deviceIdProviderProvider.get();
    }

    @Override
    public UserManager getUserManager() {
      return userManagerProvider.get();
    }

    @Override
    public CacheKeyProvider getCacheKeyProvider() {
      return cacheKeyProviderProvider.get();
    }

    @Override
    public ActivityLifecycleTracker getActivityLifecycleTracker() {
      return activityLifecycleTrackerProvider.get();
    }

    @Override
    public IntentHandlerConfig getIntentHandlerConfig() {
      return intentHandlerConfigProvider.get();
    }

    @Override
    public ArrayList<ViewHolderProvider> getViewHolderProviders() {
      return viewHolderProvidersProvider.get();
    }

    @Override
    public UserActionCallbacks getUserActionCallbacks() {
      return userActionCallbacksProvider.get();
    }

    @Override
    public BannerAdsApi getBannerAdsApi() {
      // Same pattern as getFirebaseAuth: ConfigFactory.get() always throws, so the static method
      // is called directly.
      return ConfigFactory.provideConfig(appModule);
    }

    @Override
    public f_2 getFirebaseApp() {
      return firebaseProvider.get();
    }

    @Override
    public NetworkLogger getNetworkLogger() {
      return networkLoggerProvider.get();
    }

    private LoginComponentImpl(AppModule appModule, LoginModule loginModule,
        AppDependencies appDependencies) {
      this.appModule = appModule;
      this.loginModule = loginModule;
      this.appDependencies = appDependencies;
      // Runs after the fields are set, so the helper methods that read loginModule and
      // appDependencies see final values.
      initialize(appModule, loginModule, appDependencies);
    }

    /**
     * Reads AppDependencies.getNetworkClient at every get(). Only the dependencies object itself
     * is stored.
     */
    private static final class NetworkClientNewProvider implements c_2<NetworkClientNew> {
      private final AppDependencies appDependencies;

      NetworkClientNewProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public NetworkClientNew get() {
        return Preconditions.d(appDependencies.getNetworkClient());
      }
    }

    /**
     * Works like NetworkClientNewProvider, but for the AppSerializer.
     */
    private static final class AppSerializerProvider implements c_2<AppSerializer> {
      private final AppDependencies appDependencies;

      AppSerializerProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public AppSerializer get() {
        return Preconditions.d(appDependencies.getAppSerializer());
      }
    }
  }
}
