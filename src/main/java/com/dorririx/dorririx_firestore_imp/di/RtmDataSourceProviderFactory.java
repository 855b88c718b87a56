/*
 * Dagger provider for the RTM SDK client: get resolves the call-invitation event flow and the
 * channel API from the two injected providers and hands both to the module's createSdkClient. The
 * component passes memoized providers, so the client built here shares the same flow and listener
 * as the other bindings.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi;
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RtmDataSourceProviderFactory
implements Provider {
    private final FireStoreModule module;
    private final Provider<CallInvitationEventFlow> listenerProvider;
    private final Provider<FireStoreChannelApi> firestoreListenerProvider;

    public RtmDataSourceProviderFactory(FireStoreModule fireStoreModule, Provider<CallInvitationEventFlow> listenerProvider, Provider<FireStoreChannelApi> firestoreListenerProvider) {
        this.module = fireStoreModule;
        this.listenerProvider = listenerProvider;
        this.firestoreListenerProvider = firestoreListenerProvider;
    }

    public static RtmDataSourceProviderFactory create(FireStoreModule fireStoreModule, Provider<CallInvitationEventFlow> listenerProvider, Provider<FireStoreChannelApi> firestoreListenerProvider) {
        return new RtmDataSourceProviderFactory(fireStoreModule, listenerProvider, firestoreListenerProvider);
    }

    /**
     * Static entry usable without a factory instance; a null module result throws
     * NullPointerException instead of being returned.
     */
    public static RtmSdkClient provideRtmDataSource(FireStoreModule fireStoreModule, CallInvitationEventFlow callInvitationEventFlow, FireStoreChannelApi fireStoreChannelApi) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createSdkClient(callInvitationEventFlow, fireStoreChannelApi));
    }

    @Override
    public RtmSdkClient get() {
        // Resolves the event flow before the channel listener; in the component both come from
        // shared providers.
        return RtmDataSourceProviderFactory.provideRtmDataSource(this.module, this.listenerProvider.get(), this.firestoreListenerProvider.get());
    }
}
