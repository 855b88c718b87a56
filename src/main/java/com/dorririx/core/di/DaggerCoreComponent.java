/*
 * Builds the core component: a builder takes the required CoreDependencies, creates a new
 * CoreModule and hands both to CoreComponentImpl. The implementation wraps nine module factories
 * in DoubleCheck providers, so each object is created lazily on first request and then reused. The
 * getters simply read from these cached providers. One CoreComponentImpl therefore holds at most
 * one instance of each provided type.
 */
package com.dorririx.core.di;

import com.dorririx.common.onboarding.OnBoardingCallback;
import com.dorririx.core.firebase.GcsUploader;
import com.dorririx.core.live.loggers.LiveDebugEventsLogger;
import com.dorririx.core.util.PushRegistrar;

import java.util.ArrayList;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import follow.FollowActionManager;
import app.config.GpidHandler;
import app.analytics.events.EventLogger;
import app.sticker.TipState;

public final class DaggerCoreComponent {
  /**
   * Every call returns a new, empty builder, so state never leaks between components.
   */
  public static CoreComponentBuilder builder() {
    return new CoreComponentBuilder();
  }

  public static final class CoreComponentBuilder {
    private CoreModule module;

    private CoreDependencies core;

    private CoreComponentBuilder() {
    }

    /**
     * No builder method assigns module, so build always creates a fresh CoreModule. It throws
     * IllegalStateException if coreDependencies(...) was never called.
     */
    public CoreComponentBase build() {
      if (module == null) {
        this.module = new CoreModule();
      }
      Preconditions.checkBuilderRequirement(core, CoreDependencies.class);
      return new CoreComponentImpl(module, core);
    }

    /**
     * A null argument fails right away with NullPointerException instead of at build time. Calling
     * this twice keeps the last value, and the builder is returned for chaining.
     */
    public CoreComponentBuilder coreDependencies(CoreDependencies coreModule) {
      this.core = Preconditions.checkNotNull(coreModule);
      return this;
    }
  }

  private static final class CoreComponentImpl extends CoreComponentBase {
    private final CoreComponentImpl coreComponentImpl = this;

    /**
     * Each provider field is assigned once in initialize and is read only by its matching getter.
     */
    private Provider<GpidHandler> providesAppInitializerProvider;

    private Provider<TipState> providesLiveFeatureConfigProvider;

    private Provider<PushRegistrar> providesSessionManagerProvider;

    private Provider<ArrayList<Object>> providesExtraListProvider;

    private Provider<FollowActionManager> providesFollowActionManagerProvider;

    private Provider<OnBoardingCallback> providesKoralSdkInitializerProvider;

    private Provider<GcsUploader> firebase$core_releaseProvider;

    private Provider<EventLogger> providesLiveEventsLoggerProvider;

    private Provider<LiveDebugEventsLogger> providesLiveDebugEventsLoggerProvider;

    private CoreComponentImpl(CoreModule module, CoreDependencies coreModule) {

      initialize(module, coreModule);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final CoreModule module, final CoreDependencies coreModule) {
      // DoubleCheck.provider memoizes: the first get runs the module method, and later gets return
      // the same object, with locking for concurrent first calls. No factory here depends on
      // another, so the order of these lines does not matter.
      this.providesAppInitializerProvider = DoubleCheck.provider(BiTrackerFactory.create(module));
      this.providesLiveFeatureConfigProvider = DoubleCheck.provider(CiServiceFactory.create(module));
      this.providesSessionManagerProvider = DoubleCheck.provider(CoreUtilFactory.create(module));
      this.providesExtraListProvider = DoubleCheck.provider(ArrayListFactory.create(module));
      this.providesFollowActionManagerProvider = DoubleCheck.provider(MiTrackerFactory.create(module));
      this.providesKoralSdkInitializerProvider = DoubleCheck.provider(OnboardingFactory.create(module));
      this.firebase$core_releaseProvider = DoubleCheck.provider(FirebaseFactory.create(module));
      this.providesLiveEventsLoggerProvider = DoubleCheck.provider(LsRepositoryFactory.create(module));
      this.providesLiveDebugEventsLoggerProvider = DoubleCheck.provider(LiveLoggerFactory.create(module));
    }

    @Override
    public GpidHandler getAppInitializer() {
      // Two calls on one component return the same GpidHandler, because the provider caches it.
      return providesAppInitializerProvider.get();
    }

    @Override
    public TipState getLiveFeatureConfigProvider() {
      return providesLiveFeatureConfigProvider.get();
    }

    @Override
    public PushRegistrar getSessionManager() {
      return providesSessionManagerProvider.get();
    }

    @Override
    public FollowActionManager getFollowActionManager() {
      return providesFollowActionManagerProvider.get();
    }

    @Override
    public OnBoardingCallback getKoralSdkInitializer() {
      return providesKoralSdkInitializerProvider.get();
    }

    @Override
    public GcsUploader getFirebase() {
      return firebase$core_releaseProvider.get();
    }

    @Override
    public EventLogger getLiveEventsLogger() {
      return providesLiveEventsLoggerProvider.get();
    }

    @Override
    public LiveDebugEventsLogger getLiveDebugEventsLogger() {
      return providesLiveDebugEventsLoggerProvider.get();
    }
  }
}
