/*
 * Extends Material TabLayout with an optional login interceptor and lazily resolved MoEngage and
 * analytics managers taken from HomeComponentHolder's component factory; tab selection is passed
 * straight to TabLayout.
 */
package com.dorririx.homeImpl.view

import android.content.Context
import android.util.AttributeSet
import analytics.core.EventDao
import com.google.android.material.tabs.TabLayout
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.guestlogin2.LoginActionMarker
import moengage.MoEngageManager

open class RootViewTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TabLayout(context, attrs, defStyleAttr) {

    var loginInterceptor: LoginActionMarker? = null

    /**
     * Resolved on first access; the !! throws if componentFactory is null then, and each manager
     * invokes the factory separately.
     */
    private val moEngageManager: MoEngageManager by lazy {
        HomeComponentHolder.componentFactory!!.invoke().moEngage
    }
    private val analyticsManager: EventDao by lazy {
        HomeComponentHolder.componentFactory!!.invoke().eventDao
    }


    override fun selectTab(tab: TabLayout.Tab?) {
        super.selectTab(tab)

    }
}
