/*
 * Maps analytics settings onto the MediaSnapshot shape. The analytics endpoint's host and path
 * segments fill id and tags. Two worker feature delays fill positionMillis and durationMillis, and
 * a remote config flag fills isLive. The delays and the flag are read again on every access, while
 * the parsed endpoint is cached.
 */
package com.dorririx.injector.analytics

import android.content.Context
import android.net.Uri
import app.gating.AnalyticsWorkerFeatures
import app.state3.MediaSnapshot
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.injector.sdk.DorririxInitParamImp
import com.dorririx.reporting_impl.di.ReportingComponentHolder

class AnalyticsFeatureConfigImpl(context: Context): MediaSnapshot {

    private val analyticsWorkerFeatReg: AnalyticsWorkerFeatures by lazy {
        FeatureRegistriesComponentHolder.getComponent().analyticsWorkerFeatures
    }
    private val dorririxInitParamImp: DorririxInitParamImp by lazy {
        DorririxInitParamImp()
    }
    /**
     * The endpoint is parsed once, on first use. Later changes to the configured endpoint are not
     * seen by id or tags.
     */
    private val analyticsUrl: Uri by lazy {
        Uri.parse(dorririxInitParamImp.getAnalyticsEndpoint())
    }

    override val id: String?
        get() = analyticsUrl.host

    override val title: String?
        get() = null

    override val tags: List<String>?
        get() = analyticsUrl.pathSegments

    override val positionMillis: Long
        get() = analyticsWorkerFeatReg.analyticsRepeatingDelay.getLong()
    override val durationMillis: Long
        get() = analyticsWorkerFeatReg.analyticsRetryDelay.getLong()

    override val isLive: Boolean
        get() = ReportingComponentHolder.component.getRemoteConfig().getBoolean("analytics")
}
