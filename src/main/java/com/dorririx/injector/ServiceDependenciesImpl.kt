/*
 * Implements AppDependencies by resolving the network client, serializer and analytics manager
 * from their module holders. Each is looked up on its first getter call and cached afterwards, so
 * those holders only need to be ready by then.
 */
package com.dorririx.injector

import android.app.Application
import analytics.core.EventDao
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.di.NetworkComponentHolder
import com.dorririx.injector.di.AppDependencies
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import di.Provider

// componentTarget class with ref to componentHost
class ServiceDependenciesImpl(
    private val dependencyHolder: Provider<AppDependencies>,
    private val application: Application
) : AppDependencies{

    /**
     * Taken from NetworkComponentHolder's component once; every later getNetworkClient call
     * returns that same instance.
     */
    private val networkClientLazy: NetworkClientNew by lazy {
        NetworkComponentHolder.component.networkClient
    }
    override fun getNetworkClient(): NetworkClientNew = networkClientLazy

    /**
     * The serializer comes from the holder's serializer provider, fetched on the first
     * getSerializer call only.
     */
    private val appSerializer: AppSerializer by lazy {
        SerializerComponentHolder.getSerializerProvider().appSerializer
    }

    override fun getSerializer(): AppSerializer = appSerializer

    /**
     * Lazy here, unlike the eager read in ComponentDependenciesImpl, so constructing this class
     * does not touch AnalyticsComponentHolder.
     */
    private val analyticsManagerLazy: EventDao by lazy {
        AnalyticsComponentHolder.analyticsComponent.analyticsManager
    }
    override fun getAnalyticsManager(): EventDao = analyticsManagerLazy
}
