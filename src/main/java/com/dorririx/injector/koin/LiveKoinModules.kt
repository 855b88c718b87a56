/*
 * Builds the Koin module list for live streaming, choosing at call time between the modules from
 * getModules and one locally defined Agora-backed module, based on a feature config value.
 */
package com.dorririx.injector.koin

import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.dorririx_ams_rtc_imp.di.getModules
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcChannelDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcDataSource
import com.dorririx.dorririx_rtc_live.domain.operations.RtcClientEntityOperations
import live.rtc.AbstractValueHolder
import live.rtc.LiveRtcEngine
import org.koin.core.module.Module
import org.koin.dsl.module
import datasource.IRtcChannel
import datasource.IRtcClientDataSource
import datasource.IRtcDataSource

private fun getAgoraRTCLiveModules(): List<Module> {
    val mod = module {
        // Each single is created lazily, once per Koin container, on first request; its get()
        // arguments are resolved from that same container.
        single<IRtcDataSource> { RtcDataSource(get(), get()) }
        single<IRtcClientDataSource> { RtcClientDataSource() }
        single<IRtcChannel> { RtcChannelDataSource(get()) }
        // A new instance per request; callers must pass a String clientId as the first injection
        // parameter, or resolution fails.
        factory<AbstractValueHolder<LiveRtcEngine>> { (clientId: String) ->
            RtcClientEntityOperations(clientId, get())
        }
    }
    return listOf(mod)
}

private fun amsLiveModules(): List<Module> = getModules()

/**
 * The config is read on every call, so it must be loaded before Koin starts.
 */
fun getLiveModules(): List<Module> = selectLiveModules()

private fun selectLiveModules(): List<Module> {
    // RTC mode 2 selects the AMS modules, anything else the Agora modules
    return if (CreationConfig.featureConfig.liveStreamConfig.useRtcSdk == 2) {
        amsLiveModules()
    } else {
        getAgoraRTCLiveModules()
    }
}
