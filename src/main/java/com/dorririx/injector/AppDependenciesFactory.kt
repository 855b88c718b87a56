/*
 * Builds an AppComponentDependencies by handing an anonymous implementation to an
 * AppDependenciesCreator and calling create on it. Each member comes from a component holder, a
 * singleton or a new instance, so the holders a member reads must be usable by the time that
 * member is first read. Members declared with get() go back to their source on every read and
 * reflect whatever it returns then. Members declared by lazy resolve once on first read and keep
 * that instance for the life of the object.
 */
package com.dorririx.injector

import android.app.Application
import android.util.Pair
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventDeserializer
import cache.keys.CacheKeyProvider
import com.google.gson.TypeAdapterFactory
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.baseui.FragmentManagerProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.common.di.LoginFlowFactory
import com.dorririx.common.di.SignInPrompt
import app.login.LoginDelegate
import app.login.LoginNavigator
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentManagerResolver
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import di.Dependencies
import di.Provider
import eventlog.EventCache
import follow.FollowActionManager
import follow.FollowActionUtil
import app.media.VideoHeightLookup
import moengage.MoEngageManager
import okhttp3.Interceptor
import app.player.state.PlaybackStatus
import analytics.Logger
import analytics.RemoteConfig
import resolver.PathResolver
import ui.DialogUtils
import java.lang.reflect.Type

/**
 * Keeps the Application so the anonymous dependencies object can copy it through
 * this@AppDependenciesFactory.
 */
internal class AppDependenciesFactory(private val application: Application) :
    () -> AppComponentDependencies {

    /**
     * Each call constructs a new AppDependenciesCreator. Its lambda builds the anonymous object
     * when it is given a Provider, and the lazy members cache per object built.
     */
    override fun invoke(): AppComponentDependencies {
        return AppDependenciesCreator { deps ->
            object : AppComponentDependencies {

                // Resolved once on first read, so later reads return the same AppSerializer even
                // if the serializer provider changes.
                override val appSerializer: AppSerializer by lazy {
                    SerializerComponentHolder.getSerializerProvider().appSerializer
                }

                // Recomputed on every read, so the list comes fresh from the home component rather
                // than being cached.
                override val serializerAdapters: List<TypeAdapterFactory>
                    get() = HomeComponentHolder.component.getGsonTypes()

                // Goes through AnalyticsComponentHolder.analytics on every access, and getConfig
                // supplies the EventDeserializer.
                override val eventDeserializer: EventDeserializer
                    get() = AnalyticsComponentHolder.analytics.getConfig()

                override val uiConfig: DialogUtils.UiState
                    get() = HomeComponentHolder.component.getUiState()

                // UserManager.getInstance() is called on each read, and that singleton is returned
                // as the UserSession.
                override val userSession: UserSession
                    get() = UserManager.getInstance()

                override val analyticsManager: EventDao
                    get() = AnalyticsComponentHolder.analytics.getState()

                override val logger: Logger
                    get() = ReportingComponentHolder.component.getLogger()

                override val moEngageManager: MoEngageManager
                    get() = MoengageComponentHolder.componentApi.moEngageManager

                // A VideoHeightLookup is constructed once on first read and then reused as the
                // PathResolver.
                override val deepLinkRouter: PathResolver by lazy {
                    VideoHeightLookup()
                }

                // The pairs are fetched from the home component once, and the same list is
                // returned afterwards.
                override val typeInstances: List<Pair<Type, Any>> by lazy {
                    HomeComponentHolder.component.getPairs()
                }

                private val loginCheckInterface by lazy {
                    InjectorComponentHolder.getAppComponent().getCoreComponent()
                }

                private val liveRevampV1FeatureConfig by lazy {
                    CoreComponentHolder.component.getLiveFeatureConfigProvider()
                }

                // Nullable. If the app component returns null, lazy stores that null and later
                // reads return it without asking again.
                override val interceptor: Interceptor? by lazy {
                    InjectorComponentHolder.getAppComponent().getNetworkInterceptor()
                }

                private val appInit by lazy {
                    CoreComponentHolder.component.getAppInitializer()
                }

                override val remoteConfig: RemoteConfig
                    get() = ReportingComponentHolder.component.getRemoteConfig()

                // One LoginDelegate is created lazily per dependencies object and reused as the
                // SignInPrompt.
                override val signInPrompt: SignInPrompt by lazy {
                    LoginDelegate()
                }

                // Cached on first read, whereas ApplicationDataProviderLookup calls the same
                // getCache() on every invocation.
                override val networkStatus: PlaybackStatus by lazy {
                    HomeComponentHolder.component.getCache()
                }

                override val networkClient: NetworkClientNew
                    get() = NetworkComponentHolder.provider.networkClient

                // FragmentManagerResolver is referenced as a value, so every read yields that same
                // instance.
                override val baseUiProvider: FragmentManagerProvider
                    get() = FragmentManagerResolver

                override val deviceIdProvider: DeviceIdProvider by lazy {
                    InjectorComponentHolder.getAppComponent().getFeatureConfig()
                }

                override val onboardingConfig: OnBoardingCallback by lazy {
                    CoreComponentHolder.component.getKoralSdkInitializer()
                }

                // Not cached: getInitParams() on the app component runs on every read.
                override val cacheKeyProvider: CacheKeyProvider
                    get() = InjectorComponentHolder.getAppComponent().getInitParams()

                // A single LoginNavigator is built lazily and reused as the LoginFlowFactory.
                override val loginFlowFactory: LoginFlowFactory by lazy {
                    LoginNavigator()
                }

                override val intentHandlerConfig: IntentHandlerConfig
                    get() = InjectorComponentHolder.getAppComponent().getLiveProvider()

                override val bulkJsonStore: BulkJsonStore
                    get() = EventCache.getInstance()

                override val followActionManager: FollowActionManager
                    get() = CoreComponentHolder.component.getFollowActionManager()

                // Taken from the app component on first read and reused afterwards.
                override val followActionUtil: FollowActionUtil by lazy {
                    InjectorComponentHolder.getAppComponent().getAuthRepository()
                }

                // Kept with the wider Provider<out Dependencies> type, which only allows reading
                // from it.
                private val dependencies: Provider<out Dependencies> = deps

                private val application = this@AppDependenciesFactory.application

            }
        }.create()
    }
}
