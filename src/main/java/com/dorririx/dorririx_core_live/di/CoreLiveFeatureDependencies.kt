/*
 * Declares what the core live graph takes from outside: a client data source looked up by user
 * type, plus an RTC data source.
 */
package com.dorririx.dorririx_core_live.di

import datasource.AbstractClientDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import di.Dependencies

interface CoreLiveFeatureDependencies: Dependencies {

    enum class UserType {
        Viewer, Creator
    }

    fun getClientDataSource(userType: UserType): AbstractClientDataSource

    val rtcClientDataSource: RtcClientDataSource
}
