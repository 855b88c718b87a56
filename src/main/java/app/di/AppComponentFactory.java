/*
 * Builds the application's dependency graph. AppComponentFactory.builder() returns a Builder that
 * must be given a HomeComponent through setServiceModule before build(). The AppModule and
 * NetworkModule are created with their no-argument constructors when they are unset. build()
 * passes all three to AppComponentImpl, which wraps one factory per AppModule binding in a
 * DoubleCheck provider, so every later call to a getter returns the instance made on the first
 * call. getRepository is the exception: it calls the NetworkModule's provide method on every call,
 * with no caching.
 */
package app.di;

import android.util.Pair;

import com.google.gson.TypeAdapterFactory;
import com.dorririx.homeImpl.util.HomeMediaBridge;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import story.StoryAvailability;

import messaging.MessageHandler;

import java.lang.reflect.Type;
import java.util.List;

import app.player.state.PlaybackStatus;

import ui.DialogUtils;

public final class AppComponentFactory {
  public static AppComponentFactory.Builder builder() {
    return new AppComponentFactory.Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private HomeComponent serviceModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public AppComponent build() {
      if(appModule == null) {
        this.appModule = new AppModule();
      }
      if(networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Throws IllegalStateException when setServiceModule was never called; the two modules that
      // get defaults above cannot trigger this.
      Preconditions.checkBuilderRequirement(serviceModule, HomeComponent.class);
      return new AppComponentImpl(appModule, networkModule, serviceModule);
    }

    public AppComponentFactory.Builder setServiceModule(HomeComponent homeComponent) {
      // A null argument fails here with NullPointerException, not later in build().
      this.serviceModule = Preconditions.checkNotNull(homeComponent);
      return this;
    }
  }

  private static final class AppComponentImpl extends AppComponent {
    /**
     * Stored as a field because getRepository reads it on each call, whereas the AppModule is only
     * captured by the providers made in initialize.
     */
    private final NetworkModule networkModule;

    private final AppComponentImpl self = this;

    private Provider<List<Pair<Type, Object>>> pairsProvider;

    private Provider<MessageHandler> configProvider;

    private Provider<DialogUtils.UiState> uiStateProvider;

    private Provider<HomeMediaBridge> utilProvider;

    private Provider<List<TypeAdapterFactory>> gsonTypesProvider;

    private Provider<PlaybackStatus> cacheProvider;

    private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam,
        HomeComponent serviceModuleParam) {
      this.networkModule = networkModuleParam;
      initialize(appModuleParam, networkModuleParam, serviceModuleParam);

    }

    // Each binding is wrapped so its module method is called only once.
    private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
        final HomeComponent serviceModuleParam) {
      // The providers exist before any getter can run, because the constructor calls initialize
      // right after storing networkModule.
      this.configProvider = DoubleCheck.provider(SessionConfigProvider.create(appModuleParam));
      this.uiStateProvider = DoubleCheck.provider(UiStateProvider.create(appModuleParam));
      this.pairsProvider = DoubleCheck.provider(PairsProvider.create(appModuleParam));
      this.gsonTypesProvider = DoubleCheck.provider(GsonTypesProvider.create(appModuleParam));
      this.utilProvider = DoubleCheck.provider(UtilProvider.create(appModuleParam));
      this.cacheProvider = DoubleCheck.provider(CacheProvider.create(appModuleParam));
    }

    @Override
    public List<Pair<Type, Object>> getPairs() {
      return pairsProvider.get();
    }

    @Override
    public MessageHandler getSessionConfig() {
      return configProvider.get();
    }

    @Override
    public DialogUtils.UiState getUiState() {
      return uiStateProvider.get();
    }

    @Override
    public HomeMediaBridge getUtil() {
      return utilProvider.get();
    }

    @Override
    public List<TypeAdapterFactory> getGsonTypes() {
      return gsonTypesProvider.get();
    }

    @Override
    public PlaybackStatus getCache() {
      return cacheProvider.get();
    }

    @Override
    public StoryAvailability getRepository() {
      // Not memoized: every call reaches NetworkModule.provideRepository and throws
      // NullPointerException if that returns null.
      return RepositoryProvider.provideRepository(networkModule);
    }
  }
}
