package com.dorririx.common.di

import analytics.Logger
import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import analytics.core.EventDeserializer
import app.player.state.PlaybackStatus
import cache.keys.CacheKeyProvider
import com.google.gson.s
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
    fun getInterceptor(): Interceptor?
    fun getTypeInstances(): List<Pair<Type, Any>>

    /**
     * Elements are of the imported s type, used alongside getTypeInstances for serialization
     * setup.
     */
    fun getSerializerAdapters(): List<s>

    //UI Config
    fun getUiConfig(): DialogUtils.UiState

    // User
    fun getUserSession(): UserSession

    fun getFollowActionUtil(): FollowActionUtil

    fun getSharedPrefs(): EventDao

    fun getImageLoader(): Logger

    fun getSchedulers(): MoEngageManager

    fun getDispatchers(): RemoteConfig

    // Navigation
    fun getDeepLinkRouter(): PathResolver
    /**
     * This one returns LoginFlowFactory. The same-named method in AppDependencies returns
     * NetworkConnectionManager.
     */
    fun getLoginFlowFactory(): LoginFlowFactory


    fun getAppSerializer(): AppSerializer

    fun getNetworkStatus(): PlaybackStatus

    fun getNetworkClient(): NetworkClientNew

    fun getBaseUiProvider(): FragmentManagerProvider

    fun getSessionStore(): DeviceIdProvider

    fun getOnboardingConfig(): OnBoardingCallback

    fun getWebViewFactory(): CacheKeyProvider

    fun getEventTracker(): EventDeserializer

    /**
     * SignInPrompt is declared in this package, not taken from another module.
     */
    fun getSignInPrompt(): SignInPrompt

    /**
     * Declared as a property, so Kotlin implementers override val intentHandlerConfig and Java
     * implementers override getIntentHandlerConfig().
     */
    val intentHandlerConfig: IntentHandlerConfig

    fun getAppUtils(): BulkJsonStore

    fun getAppSettings(): FollowActionManager
}
