/*
 * Dagger provider for the client data source: get resolves the SDK client and the call-invitation
 * event flow from the injected providers and passes them to the module's createClientDataSource. A
 * null module result throws NullPointerException, so get never returns null.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import datasource.AbstractClientDataSource;

public final class RtmRepositoryFactory
implements Provider {
    private final FireStoreModule module;
    private final Provider<RtmSdkClient> dataSourceProvider;
    private final Provider<CallInvitationEventFlow> listenerProvider;

    public RtmRepositoryFactory(FireStoreModule fireStoreModule, Provider<RtmSdkClient> dataSourceProvider, Provider<CallInvitationEventFlow> listenerProvider) {
        this.module = fireStoreModule;
        this.dataSourceProvider = dataSourceProvider;
        this.listenerProvider = listenerProvider;
    }

    public static RtmRepositoryFactory create(FireStoreModule fireStoreModule, Provider<RtmSdkClient> dataSourceProvider, Provider<CallInvitationEventFlow> listenerProvider) {
        return new RtmRepositoryFactory(fireStoreModule, dataSourceProvider, listenerProvider);
    }

    /**
     * Static form used by get; a caller that already holds both inputs can build a client data
     * source without a factory instance.
     */
    public static AbstractClientDataSource provideRepository(FireStoreModule fireStoreModule, RtmSdkClient rtmSdkClient, CallInvitationEventFlow callInvitationEventFlow) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createClientDataSource(rtmSdkClient, callInvitationEventFlow));
    }

    @Override
    public AbstractClientDataSource get() {
        // Resolving the SDK client first may, on first use in the component, trigger creation of
        // the event flow and channel listener through the shared providers.
        return RtmRepositoryFactory.provideRepository(this.module, this.dataSourceProvider.get(), this.listenerProvider.get());
    }
}
