/*
 * Static helper that builds the channel data source from the client data source, SDK channel
 * operations and both event flows by delegating to the module. A null result from the module
 * becomes a NullPointerException through Dagger's provides check, so callers never receive null.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientOperations;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow;
import dagger.internal.Preconditions;
import datasource.AbstractChannelDataSource;
import datasource.AbstractClientDataSource;

public final class FirestoreCreateFactory
{
    public static AbstractChannelDataSource create(FireStoreModule fireStoreModule, AbstractClientDataSource abstractClientDataSource, RtmClientOperations rtmClientOperations, CallInvitationEventFlow callInvitationEventFlow, RtmChannelEventFlow rtmChannelEventFlow) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createChannelDataSource(abstractClientDataSource, rtmClientOperations, callInvitationEventFlow, rtmChannelEventFlow));
    }
}
