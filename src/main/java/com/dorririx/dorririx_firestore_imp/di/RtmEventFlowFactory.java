/*
 * Static helper that asks the module for a new channel event flow and rejects a null result.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow;
import dagger.internal.Preconditions;

public final class RtmEventFlowFactory
{
    public static RtmChannelEventFlow provideRtmEventFlow(FireStoreModule fireStoreModule) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createChannelEventFlow());
    }
}
