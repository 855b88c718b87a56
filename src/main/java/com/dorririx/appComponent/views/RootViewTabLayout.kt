/*
 * Turns taps on the home creation tab into a creation launch instead of a tab switch, but only
 * while the app-gating creation flag is on. A gated tap sends one footer-click parameter map to
 * three trackers, then starts creation once the login interceptor allows it. Other taps select
 * normally. The managers resolve lazily on first use.
 */
package com.dorririx.appComponent.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.Tracker.DorririxTracker
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.adapters.HomeTabs
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.tips.TipSelector
import com.dorririx.common.extentions.tabNameAt
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.guestlogin2.LoginInterceptor
import com.dorririx.common.guestlogin2.LoginRequest
import com.dorririx.core.activities.BaseActivity
import featureregistry.AppGatingFeatureRegistry
import analytics.AnalyticsManager
import creation.StartCreationManager
import moengage.MoEngageManager
import params.NotificationParams

class RootViewTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TabLayout(context, attrs, defStyleAttr) {
    /**
     * The `!!` throws if the dependency holder is still empty when this is first read.
     */
    private val moEngageManager: MoEngageManager by lazy { AppComponentHolder.getDependencies()!!().moEngageManager }
    private val startCreationManager: StartCreationManager by lazy { AppComponentHolder.getDependencies()!!().startCreationManager }
    private val appGatingFeatReg: AppGatingFeatureRegistry by lazy { FeatureRegistriesComponentHolder.getComponent().appGatingRegistry }
    private val analyticsManager: AnalyticsManager by lazy { AppComponentHolder.getDependencies()!!().analyticsManager }
    /**
     * One parameter map feeds all three trackers, so each gets the same keys and values.
     */
    private fun trackFooterClick(tabName: String, showToolTip: Boolean) {
        val params = NotificationParams<String, String>()
        val location = "home_tabs"

        params.put("tab_name", tabName)
        params.put("user_eid", UserSession.getSession().userEid)
        params.put("timestamp", System.currentTimeMillis().toString())
        params.put("tool_tip", showToolTip.toString())
        DorririxTracker.trackEventWithParams("footer_clicked", params)

        analyticsManager.track(
            AnalyticsEvent(
                "click",
                location,
                params,
                "tab_click",
                null,
                null,
                null,
                null
            )
        )

        moEngageManager.trackEvent(context.applicationContext, "footer_clicked", params)
    }

    // When gated, the creation tab starts the creation flow behind the login check instead of being selected
    override fun selectTab(tab: Tab?) {
        // The flag is checked first, so the tab list is only looked up when gating is on.
        if (appGatingFeatReg.creationTab.isEnabled() && tabNameAt(HomeTabs.getTabs(), tab?.position) == "creationTab") {
            // A non-BaseActivity context drops the gated tap entirely: it is neither tracked nor
            // selected.
            if (context is BaseActivity) {
                trackFooterClick("creation_clicked",
                    TipSelector.pickTip())
                // With no interceptor assigned, the click is tracked but creation never starts.
                loginInterceptor?.intercept(LoginRequest()) {
                    startCreationManager.startCreation(context as BaseActivity)
                }
            }
        } else {
            super.selectTab(tab)
        }
    }

    /**
     * The host assigns this; gated creation taps depend on it being set.
     */
    var loginInterceptor: LoginInterceptor? = null

}
