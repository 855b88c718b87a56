/*
 * Runs the app-init sync. When offline it loads a SyncInitResponse from the cache; otherwise it
 * requests one from /v1/app/init. Both paths run under a timeout taken from remote config. Each
 * returned item is then passed to the applier matched to its type, which writes it into the
 * feature registry. The request body carries the advertising id, the session, user and device ids,
 * and a fixed set of gate names. The outcome is reported as a CallResponseState: success, timeout
 * or failure.
 */
package com.dorririx.platform.appInit

import bj.*
import analytics.RemoteConfig
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.lib_gating_api.FeatureApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.libPreference.sharedPref.SharedPrefsValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import com.inmobi.koral.impl.CacheManager
import si.*

class AppInitApiUtil {
    // Key under which the cached response is read when the device is offline.
    private val cacheKey = "app_init_data"

    private fun getTimeoutMillis(): Long {
        val timeoutSeconds = RemoteConfig.get().getTimeout()
        // Remote config supplies seconds: zero or a negative value falls back to 7000 ms, and 5
        // becomes 5000 ms.
        return if (timeoutSeconds <= 0L) 7000 else timeoutSeconds * 1000L
    }

    // Resolved lazily, on the first item that has a matching applier.
    private val featureRegistry: FeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.componentFlow().provideFeatureRegistry()
    }

    suspend fun fetchAndParseSyncInitConfig(): CallResponseState = withContext(Dispatchers.IO) {
        try {
            val timeout = getTimeoutMillis()

            // Both the fetch and applying the items run inside the timeout, so slow appliers also
            // count toward it.
            withTimeout(timeout) {

                // A null response, a missing cache entry or null items still ends in SUCCESS,
                // because applyInitItems ignores null.
                val response = if (ConnectivityChecker.isOffline()) {
                    CacheManager.get(cacheKey, SyncInitResponse::class)
                } else {
                    BaseRemoteDataSource.request("/v1/app/init", SyncInitResponse::class, buildRequestBody())
                }

                applyInitItems(response?.data?.items)

                CallResponseState.SUCCESS
            }

        } catch (e: Exception) {
            // Only the timeout from withTimeout maps to TIMEOUT; any other exception, from the
            // network, parsing or an applier, maps to FAILURE.
            when (e) {
                is kotlinx.coroutines.TimeoutCancellationException -> CallResponseState.TIMEOUT
                else -> CallResponseState.FAILURE
            }
        }
    }

    // Items are applied in list order. A new applier instance is created for each item, and many
    // item types share D0Applier. For example, a V1Item and an LItem each get their own D0Applier.
    fun applyInitItems(items: List<InitItem>?) {
        items?.forEach { item ->
            val applier: FeatureApplier? = when (item) {
                is V1Item, is C0Item, is M1Item, is F0Item, is P1Item,
                is C1Item, is YItem, is LItem, is H1Item -> D0Applier()

                is B2Item -> B2Applier()
                is D2Item -> C2Applier()
                is P0Item -> S2Applier()
                is T0Item -> Q2Applier()
                is D0Item -> N2Applier()
                is G2Item -> D2Applier()
                is Q2Item -> H2Applier()
                is X0Item -> T2Applier()
                is Q1Item -> A0Applier()
                is U2Item -> J2Applier()
                is B0Item -> M2Applier()
                is J2Item -> E2Applier()
                is Y1Item -> C0Applier()
                is J1Item -> YApplier()
                is S2Item -> I2Applier()
                is U0Item -> R2Applier()
                is P2Item -> G2Applier()
                is A2Item -> A2Applier()
                is I1Item -> X2Applier()
                is ZItem -> L2Applier()
                is W1Item -> B0Applier()
                is F1Item -> W2Applier()
                is M2Item -> F2Applier()
                is N0Item -> P2Applier()
                is Y0Item -> U2Applier()
                is B22Item -> E0Applier()
                is E1Item -> VApplier()
                is D22Item -> F0Applier()
                is WItem -> KApplier()
                is N1Item -> ZApplier()
                is K0Item -> OApplier()
                else -> null
            }

            // Types not matched above get a null applier and are skipped without error.
            applier?.applyTo(featureRegistry, item)
        }
    }


    private fun buildRequestBody(): JSONObject {

        // Rebuilt on every request from fixed names; because it is a set, a repeated name would be
        // sent only once.
        val activeGates: Set<String> = HashSet<String>().apply {
            this.add("trueCaller")
            this.add("liveConfig")
            this.add("mantisLive")
            this.add("dynamicLiveRefresh")
            this.add("analytics")
            this.add("commerceConfig")
            this.add("lfy")
            this.add("liveTab")
            this.add("shopTab")
            this.add("ratingPopup")
            this.add("moe")
            this.add("emailSignIn")
            this.add("searchButton")
            this.add("musicButton")
            this.add("ageGating")
            this.add("ageRanges")
            this.add("ccconfig")
            this.add("deleteUser")
            this.add("appInitWorkManager")
            this.add("theme")
            this.add("pdpNativePage")
            this.add("productTiles")
            this.add("nativeCommerce")
            this.add("bannerAds")
            this.add("liveHostConfig")
            this.add("bffService")
            this.add("premiumStream")
            this.add("deeplinkRedirect")
            this.add("termsPrivacy")
            this.add("dealTiles")
            this.add("numeralConfig")
            this.add("authScreens")
            this.add("langSelect")
            this.add("aflyr")
            this.add("loaderText")
            this.add("vibesConfig")
            this.add("network")
            this.add("webPageConfig")
            this.add("creationTab")
            this.add("rootTabsConfig")
            this.add("guestConfig")
        }

        // gpId is null if advertising-id init has not finished or limit tracking is on.
        val body = SyncInitRequest(
            gpId = AdvertisingIdHelper.getAdvertisingId(),
            activeGates = activeGates,
            session = SharedPrefsValues.getSessionId(),
            userId = SharedPrefsValues.getUserId(),
            collabID = SharedPrefsValues.getDeviceId()
        )
        // The request object is converted to a JSONObject by the shared GsonParser before it is
        // sent.
        return GsonParser.fromObjectToJSONObject(body)
    }
}
