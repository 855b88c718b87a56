/*
 * Koin module that wires the Ams RTC implementation. The IRtcDataSource singleton is built from
 * the channel and client singletons resolved by get(). getModules() hands the module list to the
 * caller for loading.
 */
package com.dorririx.dorririx_ams_rtc_imp.di

import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcChannelDataSource
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcClientDataSource
import com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource.AmsRtcDataSource
import rtc.events.flow.AmsRtcEventFlow
import live.rtc.AbstractValueHolder
import live.rtc.LiveRtcEngine
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module
import rtc.render.AmsRtcRendererFactory
import datasource.IRtcChannel
import datasource.IRtcDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource

private val amsKoinModule = module {
    single<IRtcDataSource> { AmsRtcDataSource(get(), get()) }
    // Binding both types lets the RtcClientDataSource constructor parameter resolve to this same
    // instance.
    single { AmsRtcClientDataSource(get()) } binds arrayOf(RtcClientDataSource::class, AmsRtcClientDataSource::class)
    single<IRtcChannel> { AmsRtcChannelDataSource(get()) }
    single { AmsRtcEventFlow() }
    // factory gives each request a new instance, unlike the singletons above.
    factory<AbstractValueHolder<LiveRtcEngine>> { AmsRtcRendererFactory(get(), get()) }
}

fun getModules(): List<Module> = listOf(amsKoinModule)
