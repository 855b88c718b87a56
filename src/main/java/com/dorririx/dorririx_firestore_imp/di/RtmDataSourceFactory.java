/*
 * Static helper that builds the SDK channel operations object from an SDK client and the channel
 * API through the module, throwing NullPointerException when the module returns null.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi;
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientOperations;
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient;
import dagger.internal.Preconditions;

public final class RtmDataSourceFactory
{
    public static RtmClientOperations provideDataSource(FireStoreModule fireStoreModule, RtmSdkClient rtmSdkClient, FireStoreChannelApi fireStoreChannelApi) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createSdkChannel(rtmSdkClient, fireStoreChannelApi));
    }
}
