/*
 * A TabLayout that handles the tab at position 2 as an action and does not select it. Selecting
 * that tab logs a footer-click event to both analytics senders. Through loginInterceptor, it then
 * opens the creation screen. Every other tab is selected normally.
 */
package com.dorririx.views

import android.content.Context
import android.util.AttributeSet
import androidx.collection.ArrayMap
import com.google.android.material.tabs.TabLayout
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.login.args.GuestLoginArgs
import com.dorririx.core.guestlogin.view.LoginInterceptor
import com.dorririx.model.LoginUser
import com.dorririx.platform.tips.manager.TipsManager
import com.dorririx.util.notification.EngagementTracker
import com.dorririx.util.notification.MoEngageSender
import feature.shared.analytics.EventTracker
import feature.shared.navigation.ActivityNavigator

open class RootViewTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    var loginInterceptor: LoginInterceptor? = null

    private fun trackFooterClick(name: String, isToolTipShown: Boolean) {
        // Every value is a string, so the tooltip flag is sent as "true" or "false" and the time
        // as epoch milliseconds.
        val props = ArrayMap<String, String>()
        props["tab_name"] = name
        props["user_eid"] = LoginUser.getInstance().getEid()
        props["timestamp"] = System.currentTimeMillis().toString()
        props["tool_tip"] = isToolTipShown.toString()

        val moEngageProps = EngagementTracker.buildProperties(props)
        EventTracker.logEvent("footer_clicked", props)
        MoEngageSender.trackEvent(context.applicationContext, "footer_clicked", moEngageProps)
    }


    override fun selectTab(tab: Tab?) {
        // super.selectTab is skipped here, so the previously selected tab stays selected. A null
        // tab has a null position and goes to super.
        if (tab?.position == 2) {
            if (context is BaseActivity) {
                trackFooterClick("creation_clicked", TipsManager.isTooltipShowing())
                // With no interceptor set, only the click is logged and nothing opens. Otherwise
                // the creation screen opens from the callback the interceptor runs.
                loginInterceptor?.interceptLogin(GuestLoginArgs()) {
                    ActivityNavigator.openCreation(context as BaseActivity, null, null)
                }
            }
        } else {
            super.selectTab(tab)
        }
    }
}
