/*
 * Dagger module that wires Firestore-backed implementations behind the RTM data source types. A
 * CallInvitationEventFlow feeds the Firestore manager, the SDK client, the client data source and
 * the channel data source. The manager backs both the SDK client and the SDK channel, and the
 * channel wraps the client. The client and channel data sources are then combined into the
 * RtmDataSource. FirebaseAuth, the storage config and the FirebaseApp come from the dependencies
 * passed to the constructor.
 */
package com.dorririx.dorririx_firestore_imp.di

import com.dorririx.dorririx_firestore_imp.listeners.EventFlowHolder
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelEventFlow
import com.dorririx.dorririx_firestore_imp.source.FireStoreManagerImp
import com.dorririx.dorririx_firestore_imp.source.FireStoreSdkChannel
import com.dorririx.dorririx_firestore_imp.source.FireStoreSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmChannelDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientOperations
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow
import dagger.Module
import dagger.Provides
import datasource.AbstractChannelDataSource
import datasource.AbstractClientDataSource
import datasource.AbstractRtmDataSource
import optional.OptionalDataSource

@Module
class FireStoreModule(private val dependencies: FireStoreLiveDependencies) {

    /**
     * The manager reads the storage config and FirebaseApp from the dependencies, and takes the
     * event flow from the graph.
     */
    @Provides
    fun createFireStoreManager(rtmClientEventFlow: CallInvitationEventFlow): FireStoreChannelApi {
        return FireStoreManagerImp(rtmClientEventFlow, dependencies.storageConfig, dependencies.firebaseApp);
    }

    @Provides
    fun createClientDataSource(rtmSdkClient: RtmSdkClient, rtmClientEventFlow: CallInvitationEventFlow): AbstractClientDataSource {
        return RtmClientDataSource(rtmSdkClient, rtmClientEventFlow)
    }

    @Provides
    fun createRtmDataSource(iRtClientDataSource: AbstractClientDataSource, iRtChannelDataSource: AbstractChannelDataSource): AbstractRtmDataSource {
        return RtmDataSource(iRtClientDataSource, iRtChannelDataSource)
    }

    /**
     * Binds the Firestore client to the RtmSdkClient type, so everything asking for an RTM SDK
     * client gets the Firestore one. Auth is read from the dependencies each time this runs.
     */
    @Provides
    fun createSdkClient(rtmClientEventFlow: CallInvitationEventFlow, fireStoreManager: FireStoreChannelApi): RtmSdkClient {
        return FireStoreSdkClient(
            rtmClientEventFlow = rtmClientEventFlow,
            fireStoreManager = fireStoreManager,
            firebaseAuth = dependencies.getFirebaseAuth()
        )
    }

    /**
     * The channel operations take the SDK client from the graph, so this provider depends on
     * createSdkClient.
     */
    @Provides
    fun createSdkChannel(rtmSdkChannel: RtmSdkClient, fireStoreManager: FireStoreChannelApi): RtmClientOperations {
        return FireStoreSdkChannel(
            rtmSdkClient = rtmSdkChannel,
            fireStoreManager = fireStoreManager,
            firebaseAuth = dependencies.getFirebaseAuth()
        )
    }

    @Provides
    fun createChannelEventFlow(): RtmChannelEventFlow {
        return FireStoreChannelEventFlow()
    }

    @Provides
    fun createClientEventFlow(): CallInvitationEventFlow {
        return EventFlowHolder()
    }

    /**
     * Needs all four inputs, the client data source, the channel operations and both event flows,
     * before it can build the channel data source.
     */
    @Provides
    fun createChannelDataSource(abstractRtmClientDataSource: AbstractClientDataSource, rtmSdkChannel: RtmClientOperations, rtmClientEventFlow: CallInvitationEventFlow, rtmChannelListener: RtmChannelEventFlow): AbstractChannelDataSource {
        return RtmChannelDataSource(
            abstractRtmClientDataSource = abstractRtmClientDataSource,
            rtmSdkChannel = rtmSdkChannel,
            rtmClientEventFlow = rtmClientEventFlow,
            rtmChannelListener = rtmChannelListener
        )
    }

    // No optional data source is supplied by this module
    @Provides
    fun createOptionalDataSource(): OptionalDataSource? {
        return null
    }
}
