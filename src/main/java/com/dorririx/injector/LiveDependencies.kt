/*
 * Supplies the core live feature with an RTC client data source looked up in Koin on every read,
 * so Koin must be started before first access or GlobalContext.get() throws, and with a client
 * data source from a new FireStoreComponentAccessor.
 */
package com.dorririx.injector

import com.dorririx.dorririx_core_live.di.CoreLiveFeatureDependencies
import com.dorririx.dorririx_firestore_imp.source.FireStoreComponentAccessor
import di.Dependencies
import di.Provider
import datasource.AbstractClientDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource
import org.koin.core.context.GlobalContext

class LiveDependencies(
    private val dependencies: Provider<out Dependencies>,
) : CoreLiveFeatureDependencies {
    // Resolved from the root scope of the global service locator
    override val rtcClientDataSource: RtcClientDataSource
        get() = GlobalContext.get()
            .get(RtcClientDataSource::class, null, null) as RtcClientDataSource

    /**
     * Every user type receives the Firestore read helper from a freshly created
     * FireStoreComponentAccessor.
     */
    override fun getClientDataSource(userType: CoreLiveFeatureDependencies.UserType): AbstractClientDataSource {
        return FireStoreComponentAccessor().getFireStoreReadHelper()
    }

}
