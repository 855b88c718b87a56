package com.dorririx.dorririx_core_live.di

import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import dagger.Module
import dagger.Provides
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource

@Module
class CoreLiveDataModule(private val dependencies: CoreLiveFeatureDependencies) {

    // The injected data source is not used; the provider reads it from the dependencies on each call
    @Provides
    fun createDataSourceProvider(rtcClientDataSource: RtcClientDataSource): LiveClientDataSourceProvider {
        return object: LiveClientDataSourceProvider {
            /**
             * Each call builds a new LiveClientDataSource, always for the Creator user type,
             * reading both sources from dependencies at call time.
             */
            override fun provide(): LiveClientDataSource {
                return LiveClientDataSource(
                    dependencies.getClientDataSource(CoreLiveFeatureDependencies.UserType.Creator),
                    dependencies.rtcClientDataSource
                )
            }
        }
    }
}
