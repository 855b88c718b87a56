/*
 * Connects each feature module's component holder to a dependency source at app start by assigning
 * lambdas, so nothing is built until a holder invokes its lambda. Most holders get a lambda that
 * runs one factory of InjectorFactories through the injector helper. Reporting, Network and
 * Analytics instead get a ComponentCreator whose componentFactory builds an inline dependencies
 * object from the Provider it is handed. Those inline objects read other holders (Serializer,
 * Common, Network, Injector) and Koin only inside lazy properties, so the order of assignments in
 * init does not matter as long as init has run before any of them are first read.
 */
package com.dorririx.injector

import config.api.data.AnalyticsConfig
import android.app.Application
import android.content.Context
import com.inmobi.koral.di.KoralComponentHolder
import com.melravo.playercore.cronet.CronetProvider
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.analytics_imp.di.AnalyticsDependencies
import com.dorririx.analytics_imp.di.AnalyticsEventParsersProvider
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.core_networking.di.NetworkFeatureDependencies
import com.dorririx.injector.analytics.AnalyticsExceptionReportingImpl
import com.dorririx.injector.analytics.AnalyticsFeatureConfigImpl
import com.dorririx.injector.analytics.AnalyticsWatcherImpl
import com.dorririx.injector.analytics.EntityParsersImpl
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.injector.network.NetworkProvider
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_gating_impl.di.GatingComponentHolder
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.libVideoPlayerImp.di.VideoPlayerComponentHolder
import com.dorririx.loginImpl.di.LoginComponentHolder
import com.dorririx.moengage_impl.moEngage.di.MoengageComponentHolder
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.reporting_impl.di.ReportingDependencies
import com.dorririx.dorririx_core_live.di.CoreLiveComponentHolder
import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveComponentHolder
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveComponentHolder
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveDependencies
import com.dorririx.videoCachingImp.di.VideoCacheComponentHolder
import di.ComponentCreator
import di.Dependencies
import di.Provider
import org.koin.java.KoinJavaComponent

/**
 * Keeps no fields; the only shared state is the lazy environment that init creates and hands to
 * the feature-registry lambda.
 */
object Injector {

    /**
     * Each call replaces every holder's lambda and makes a new lazy environment;
     * featureRegistryEnabled reaches nothing but that AppEnvironment.
     */
    fun init(application: Application, featureRegistryEnabled: Boolean) {
        // The AppEnvironment is built only when something reads this Lazy's value, and every later
        // read returns that same instance.
        val injectorAppEnvironment = lazy { createAppEnvironment(featureRegistryEnabled) }

        // Each time the holder invokes this lambda, a new ComponentCreator is made and create() is
        // called on it; componentFactory maps the Provider it receives to the dependencies object.
        ReportingComponentHolder.componentFactory = {
            object : ComponentCreator<ReportingDependencies>() {
                override val componentFactory: (Provider<ReportingDependencies>) -> ReportingDependencies = { deps ->
                    object : ReportingDependencies {
                        // Read on first use, so the analytics component is reached at that moment
                        // and not while init is assigning holders.
                        override val tracker by lazy {
                            AnalyticsComponentHolder.analyticsComponent.analyticsManager
                        }
                        private val provider: Provider<out Dependencies> = deps

                        // A getter, so every read returns the Application that init captured.
                        override val context: Context
                            get() = application
                    }
                }
            }.create()
        }
        // Each invocation of these lambdas runs the factory again, so whether one instance is
        // reused depends only on how the holder calls them.
        MoengageComponentHolder.componentProvider = { injector { moengageComponent() } }
        FireStoreLiveComponentHolder.componentProvider = { injector { fireStoreComponent() } }
        // A fresh object that overrides nothing, made on every invocation.
        RtmLiveComponentHolder.setDependencies { object : RtmLiveDependencies {} }
        CoreLiveComponentHolder.dependencies = { injector { coreLiveDependencies() } }
        ResourceProviderComponentHolder.setDependencies {
            injector { resourceProviderDependencies(application) }
        }
        FeatureRegistriesComponentHolder.setDependenciesProvider {
            // The Lazy itself is passed, not its value, so the environment stays unbuilt until the
            // registry provider reads it.
            injector { registriesModuleDependencies(application, injectorAppEnvironment) }
        }
        VideoCacheComponentHolder.initialize {
            injector { videoCacheDependencies(application) }
        }
        VideoPlayerComponentHolder.setDependencies {
            injector { videoPlayerDependencies(application) }
        }
        SerializerComponentHolder.setDependencies {
            injector { serializerDependencies() }
        }
        // NetworkFeatureDependencies names its own member application, which would hide the parameter.
        val app = application
        // Same ComponentCreator pattern as Reporting, but the object reaches Serializer, Koin,
        // NetworkProvider and the injector app component, each on first read.
        NetworkComponentHolder.dependencies = {
            object : ComponentCreator<NetworkFeatureDependencies>() {
                override val componentFactory: (Provider<NetworkFeatureDependencies>) -> NetworkFeatureDependencies = { deps ->
                    object : NetworkFeatureDependencies {
                        private val appSerializer by lazy {
                            SerializerComponentHolder.getSerializerProvider().appSerializer
                        }
                        override val cronetEngine by lazy {
                            // KoinJavaComponent.inject returns a Lazy, and .value resolves
                            // CronetProvider from Koin right away, on the first read of
                            // cronetEngine.
                            KoinJavaComponent.inject<CronetProvider>(CronetProvider::class.java).value.getEngineIfEnabled()
                        }
                        override val config by lazy {
                            NetworkProvider.getConfig()
                        }
                        override val networkConfig by lazy {
                            // The injector app component comes from the dependencies provider that
                            // init assigns to InjectorComponentHolder further down; this lazy read
                            // is what lets that assignment come later.
                            InjectorComponentHolder.getAppComponent().getNetworkClient()
                        }
                        override val isCronetEnabled: Boolean = false
                        private val provider: Provider<out Dependencies> = deps

                        // Returns the Application captured as app, since inside this object the
                        // name application refers to this property.
                        override val application: Application
                            get() = app
                    }
                }
            }.create()
        }
        // Builds the analytics dependencies; each lazy below reaches its holder only on first
        // read, so analytics setup can run after the holders it reads are assigned.
        AnalyticsComponentHolder.dependenciesProvider = {
            object : ComponentCreator<AnalyticsDependencies>() {
                override val componentFactory: (Provider<AnalyticsDependencies>) -> AnalyticsDependencies = { deps ->
                    object : AnalyticsDependencies {
                        override val analyticsFeatureConfig by lazy {
                            // Built once per dependencies object, on first read, from the captured
                            // Application.
                            AnalyticsFeatureConfigImpl(application)
                        }
                        override val analyticsWatcher by lazy { AnalyticsWatcherImpl() }
                        override val appSerializer by lazy {
                            SerializerComponentHolder.getSerializerProvider().appSerializer
                        }
                        override val loggedInUserData by lazy {
                            CommonComponentHolder.component.getLoggedInUserData()
                        }
                        override val networkClientNew by lazy {
                            // Comes from the Network holder whose dependencies lambda is assigned
                            // above.
                            NetworkComponentHolder.component.networkClient
                        }
                        override val surfaceAnalyticsFeatureConfig by lazy {
                            // Reads the same injector app component that the network config uses.
                            InjectorComponentHolder.getAppComponent().getFeatureConfig()
                        }
                        override val analyticsExceptionReporting by lazy {
                            AnalyticsExceptionReportingImpl()
                        }
                        private val provider: Provider<out Dependencies> = deps

                        // Always null, so analytics runs with no config.
                        override val analyticsConfig: AnalyticsConfig?
                            get() = null

                        // A getter returning the captured Application on every read.
                        override val context: Context
                            get() = application

                        // A new parsers provider is created on every access
                        override val eventParsersProvider: AnalyticsEventParsersProvider
                            get() = EntityParsersImpl()
                    }
                }
            }.create()
        }
        // From here on every holder gets a plain injector lambda rather than an inline object.
        CoreComponentHolder.dependenciesProvider = {
            injector { coreDependencies() }
        }
        // The app component read by the Network and Analytics dependencies is built from this
        // provider.
        InjectorComponentHolder.setDependenciesProvider {
            injector { injectorDependencies(application) }
        }
        KoralComponentHolder.setDependencyProvider { injector { koralDependencyProvider() } }
        // Invoking this lambda creates a new GatingDependenciesFactory each time.
        GatingComponentHolder.component = {
            injector {
                gatingComponent()
            }
        }
        CommonComponentHolder.dependenciesProvider = {
            injector { commonDependencies(application) }
        }
        ProfileComponentHolder.componentProvider = {
            injector { profileComponent() }
        }
        LoginComponentHolder.dependenciesProvider = {
            injector { loginModuleDependencies() }
        }
        HomeComponentHolder.componentFactory = {
            injector { homeComponent() }
        }
        PlatformComponentHolder.setDependencies {
            injector { platformDependencies() }
        }
    }

    /**
     * Built on the first read of the feature-registry dependencies (see init).
     */
    private fun createAppEnvironment(featureRegistryEnabled: Boolean): AppEnvironment =
        AppEnvironment(featureRegistryEnabled = featureRegistryEnabled)

    /**
     * Reading value builds the AppEnvironment on the first call, then returns the same instance
     * typed as FeatureEnvironment.
     */
    internal fun getAppEnvironment(injectorAppEnvironment: Lazy<AppEnvironment>): FeatureEnvironment =
        injectorAppEnvironment.value

    /**
     * Runs block against the injector's factories; each call builds a new dependencies object.
     */
    private inline fun <T> injector(block: InjectorFactories.() -> T): T = InjectorFactories.block()

    /**
     * The dependencies each feature holder is given, one factory per holder.
     */
    private object InjectorFactories {
        // Entries without a trailing call hand the holder the new object itself.
        fun moengageComponent() = MoengageInitializer()
        fun fireStoreComponent() = FirebaseInitializer()
        fun coreLiveDependencies() = LiveInitializer()
        // The trailing () calls the provider's invoke operator, so the holder gets that call's
        // result, not the ApplicationInitializer.
        fun resourceProviderDependencies(application: Application) = ApplicationInitializer(application)()
        // Passes the Lazy through unread, so building the provider does not build the environment.
        fun registriesModuleDependencies(application: Application, appEnvironment: Lazy<AppEnvironment>) =
            FeatureRegistryProvider(application, appEnvironment)()
        fun videoCacheDependencies(application: Application) = VideoCachingProvider(application)()
        fun videoPlayerDependencies(application: Application) = VideoPlayerProvider(application)()
        // Returns a new SerializationProvider on each call, which the Network and Analytics
        // dependencies read through SerializerComponentHolder.
        fun serializerDependencies() = SerializationProvider()
        fun coreDependencies() = CoreComponentProvider()
        // Like the other Application-taking entries, it builds a provider and returns what its
        // invoke produces.
        fun injectorDependencies(application: Application) = ServiceComponentProvider(application)()
        fun koralDependencyProvider() = KoralComponentProvider()
        fun gatingComponent() = GatingDependenciesFactory()
        fun commonDependencies(application: Application) = AppDependenciesFactory(application)()
        fun profileComponent() = ProfileDependenciesFactory()
        fun loginModuleDependencies() = LoginDependenciesFactory()
        fun homeComponent() = HomeComponentInitializer()
        // A new PlatformDependenciesImpl on each invocation of the platform holder's lambda.
        fun platformDependencies() = PlatformDependenciesImpl()
    }
}
