/*
 * Supplies fixed string values for the CacheKeyProvider methods, plus an analytics endpoint read
 * from the feature registry with a constant fallback. Only the endpoint depends on runtime state;
 * the other getters return constants, and getHistoryKey returns null.
 */
package com.dorririx.injector.sdk

import app.gating.AnalyticsWorkerFeatures
import cache.keys.CacheKeyProvider
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

class DorririxInitParamImp : CacheKeyProvider{

  /**
   * Resolved from the registry component on first access, so only getAnalyticsEndpoint touches the
   * registry, and only on its first call.
   */
  private val analyticsWorkerFeatReg: AnalyticsWorkerFeatures by lazy {
    FeatureRegistriesComponentHolder.getComponent().analyticsWorkerFeatures
  }



    override fun getPrefix(): String {
        return "https://www.shortvideo.example/"
    }

    override fun getUserKey(): String {
        return "https://bff.shortvideo.example/"
    }

    override fun getFeedKey(): String {
        return "https://www.shortvideo.example/"
    }

    override fun getDraftKey(): String? {
        return "https://shopping.shortvideo.example/"
    }

    override fun getHistoryKey(): String? {
        return null
    }

  // Falls back to the default analytics endpoint when the feature registry has none.
  fun getAnalyticsEndpoint(): String {
    return analyticsWorkerFeatReg.analyticsEndPoint.stringValue ?: "https://events.shortvideo.example/eventserver/api/publish/analytics-events"
  }



}
