/*
 * Lists what the host app must supply to build the Common component: networking and serialization
 * hooks, the user session, analytics and logging, navigation, and UI and configuration providers.
 * CommonComponent.getOrCreate hands an implementation to the generated Dagger builder.
 * CommonComponentHolder exposes a dependenciesProvider that yields one.
 */
package com.dorririx.common.di

import analytics.Logger
import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventDeserializer
import app.player.state.PlaybackStatus
import cache.keys.CacheKeyProvider
import com.google.gson.TypeAdapterFactory
import com.dorririx.common.baseui.FragmentManagerProvider
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import di.Dependencies
import android.util.Pair
import java.lang.reflect.Type
import ui.DialogUtils
import follow.FollowActionManager
import follow.FollowActionUtil
import okhttp3.Interceptor
import moengage.MoEngageManager
import resolver.PathResolver

/**
 * Combined dependencies required to initialize the Common component.
 */

interface AppComponentDependencies : Dependencies {
    // Networking & Serialization
    val interceptor: Interceptor?
    val typeInstances: List<Pair<Type, Any>>

    /**
     * Used alongside typeInstances for serialization
     * setup.
     */
    val serializerAdapters: List<TypeAdapterFactory>

    //UI Config
    val uiConfig: DialogUtils.UiState

    // User
    val userSession: UserSession

    /**
     * Several members from here on are concrete service types, so every implementation must return
     * a usable instance. Only interceptor and typeInstances are nullable or able to be empty.
     */
    val followActionUtil: FollowActionUtil

    val analyticsManager: EventDao

    val logger: Logger

    val moEngageManager: MoEngageManager

    val remoteConfig: RemoteConfig

    // Navigation
    val deepLinkRouter: PathResolver
    /**
     * This one returns LoginFlowFactory; AppDependencies hands out the NetworkConnectionManager.
     */
    val loginFlowFactory: LoginFlowFactory


    val appSerializer: AppSerializer

    val networkStatus: PlaybackStatus

    /**
     * This is a different type from AppDependencies.networkClient: this one is a NetworkClientNew
     * that the host supplies, while the component exposes a NetworkClient.
     */
    val networkClient: NetworkClientNew

    val baseUiProvider: FragmentManagerProvider

    val deviceIdProvider: DeviceIdProvider

    val onboardingConfig: OnBoardingCallback

    val cacheKeyProvider: CacheKeyProvider

    val eventDeserializer: EventDeserializer

    /**
     * SignInPrompt and IntentHandlerConfig are interfaces declared in this package, so the host
     * implements them itself.
     */
    val signInPrompt: SignInPrompt

    val intentHandlerConfig: IntentHandlerConfig

    val bulkJsonStore: BulkJsonStore

    val followActionManager: FollowActionManager
}
