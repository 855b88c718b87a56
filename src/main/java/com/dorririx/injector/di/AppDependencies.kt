/*
 * Declares the event DAO, network client and serializer that FeatureComponent.create receives to
 * build the component.
 */
package com.dorririx.injector.di

import analytics.core.EventDao
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import di.Dependencies

interface AppDependencies : Dependencies {

    fun getAnalyticsManager(): EventDao

    fun getNetworkClient(): NetworkClientNew

    fun getSerializer(): AppSerializer
}
