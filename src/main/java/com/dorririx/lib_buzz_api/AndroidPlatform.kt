/*
 * Implements BuzzPlatform for Android by answering each call from injected or app-wide services.
 * Feature values come from two feature-registry objects fetched lazily from
 * FeatureRegistriesComponentHolder, plus a RemoteConfig and, per call, a Context and
 * LoggedInUserData resolved through Koin. Getters hold no flag values of their own and read their
 * flag at call time. Ids come from random UUIDs, time from the system clock, and auth headers from
 * AuthTokenManager.
 */
package com.dorririx.lib_buzz_api

import android.content.Context
import android.os.Build
import android.widget.Toast
import analytics.RemoteConfig
import app.gating.GatingFeatures
import app.gating.MainFeatureConfig
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.login_api.LoggedInUserData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.util.UUID

internal class AndroidPlatform : BuzzPlatform, KoinComponent {

    /**
     * Resolved through Koin on first access, so RemoteConfig must be registered before
     * isBuzzTabEnabled is first called.
     */
    private val remoteConfig: RemoteConfig by inject()

    /**
     * Looked up lazily, so the component holder only has to be set up before the first getter that
     * reads this registry runs.
     */
    private val buzzFeatReg: MainFeatureConfig by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().mainFeatureConfig
    }
    private val networkFeatReg: GatingFeatures by lazy {
        FeatureRegistriesComponentHolder.instance.getComponent().gatingFeatures
    }

    override fun generateId(): String {
        return UUID.randomUUID().toString()
    }

    override suspend fun getAuthHeaders(): Map<String, String> {
        return AuthTokenManager.getHeaders()
    }

    override fun getCurrentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * True when either the native-feed flag or the remote config key is on; the remote config is
     * only read when the flag is off, because || short-circuits.
     */
    override fun isBuzzTabEnabled(): Boolean {
        return buzzFeatReg.isBuzzFeedNative.isEnabled
            || remoteConfig.getBoolean("buzzTabEnabled")
    }

    override fun getNetworkCacheTtl(): Long {
        return networkFeatReg.maxFeedCacheAbleBytes.getLong()
    }

    override fun getNetworkRetryDelay(): Long {
        return networkFeatReg.quicHints.getLong()
    }

    override fun isBuzzFlagEnabled(): Boolean {
        return buzzFeatReg.isEnvironmentReady
    }

    override fun isNetworkLoggingEnabled(): Boolean {
        return networkFeatReg.isPerfEventEnable.isEnabled
    }

    /**
     * Passes 65 to getInt; the other buzz numeric getters pass their own arguments (5, 2000, 4000,
     * 1000), while the network getters pass none.
     */
    override fun heightPercent(): Int {
        return buzzFeatReg.widgetMaxHeightPercent.getInt(65)
    }

    override fun getPageSize(): Int {
        return buzzFeatReg.viewEventBatchSize.getInt(5)
    }

    override fun isCommerceEnabled(): Boolean {
        return buzzFeatReg.isMiniPdpEnabled.isEnabled
    }

    /**
     * Resolves the Context from Koin on every call; an Android Toast must be shown from a thread
     * with a Looper, normally the main thread.
     */
    override fun showToast(message: String) {
        Toast.makeText(get<Context>(), message, Toast.LENGTH_LONG).show()
    }

    override fun isWishListEnabled(): Boolean {
        return buzzFeatReg.isWishListEnabled.isEnabled
    }

    override fun isOfflineModeEnabled(): Boolean {
        return networkFeatReg.preCachingDisable.isEnabled
    }

    override fun getBannerDelayMs(): Long {
        return buzzFeatReg.productTileAnimationTime.getLong(2000L)
    }

    override fun getAutoScrollDelayMs(): Long {
        return buzzFeatReg.viewStreamDelayMs.getLong(4000L)
    }

    override fun getPrefetchDelayMs(): Long {
        return buzzFeatReg.viewMediaDelayMs.getLong(4000L)
    }

    override fun isProfileLongClickEnabled(): Boolean {
        return buzzFeatReg.isNewProfileEnabled.isEnabled
    }

    /**
     * A property rather than a function, yet its custom getter reads the registry again on every
     * access.
     */
    override val contentViewDelayMs: Long
        get() = buzzFeatReg.viewArticleDelayMs.getLong(1000L)

    override fun isReactionsEnabled(): Boolean {
        return buzzFeatReg.isNonVibeStreamsDisabled.isEnabled
    }

    override fun isTrackingEnabled(): Boolean {
        return networkFeatReg.isPerfEventEnable.isEnabled
    }

    override fun isAvailable(): Boolean {
        return buzzFeatReg.isEnvironmentReady
    }

    /**
     * Fetches LoggedInUserData from Koin on each call instead of holding it, so the answer
     * reflects that object's state at call time.
     */
    override fun userId(): String? {
        return get<LoggedInUserData>().getUserId()
    }

    /**
     * Any user not marked anonymous counts as logged in.
     */
    override fun isLoggedIn(): Boolean {
        return !get<LoggedInUserData>().isAnonymousUser()
    }

    override fun isCacheEnabled(): Boolean {
        return networkFeatReg.feedCachingEnable.isEnabled
    }

    override fun getMaxCacheAge(): Long {
        return networkFeatReg.feedCacheValidity.getLong()
    }

    override fun isWidgetModelCacheEnabled(): Boolean {
        return networkFeatReg.feedCachingEnable.isEnabled
    }

    private val platformVersion = "Android ${Build.VERSION.SDK_INT}"

}
