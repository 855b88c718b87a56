/*
 * Wires the channel and RTM data layer: the builder requires a non-null module and dependencies
 * object, and build returns an implementation whose providers are set up in initialize. Five
 * bindings are memoized with DoubleCheck, so the call-invitation event flow, channel listener, SDK
 * client, client data source and optional source are each made once per component and then shared.
 * The SDK channel operations, channel data source and RTM data source are not memoized and are
 * rebuilt on every getUiState call, while getActions hands out the shared client data source.
 */
package com.dorririx.dorririx_firestore_imp.di;

import optional.OptionalDataSource;
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi;
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientOperations;
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmSdkClient;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import datasource.AbstractChannelDataSource;
import datasource.AbstractClientDataSource;
import datasource.AbstractRtmDataSource;

public final class FirestoreComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private FireStoreModule module;
        private FireStoreLiveDependencies dependencies;

        private Builder() {}

        public Builder setModule(FireStoreModule param) {
            this.module = Preconditions.checkNotNull(param);
            return this;
        }

        public Builder setDependencies(FireStoreLiveDependencies param) {
            this.dependencies = Preconditions.checkNotNull(param);
            return this;
        }

        public FireStoreLiveComponentImpl build() {
            Preconditions.checkBuilderRequirement(this.module, FireStoreModule.class);
            Preconditions.checkBuilderRequirement(this.dependencies, FireStoreLiveDependencies.class);
            return new FirestoreComponentImpl(this.module, this.dependencies);
        }
    }

    private static final class FirestoreComponentImpl
    extends FireStoreLiveComponentImpl {
        private final FirestoreComponentImpl self;
        private final FireStoreModule module;
        private Provider<CallInvitationEventFlow> rtmListenerProvider;
        private Provider<FireStoreChannelApi> firestoreListenerProvider;
        private Provider<RtmSdkClient> rtmDataSourceProvider;
        private Provider<AbstractClientDataSource> rtmRepositoryProvider;
        private Provider<OptionalDataSource> analyticsProvider;

        private FirestoreComponentImpl(FireStoreModule fireStoreModule, FireStoreLiveDependencies fireStoreLiveDependencies) {
            this.self = this;
            this.module = fireStoreModule;
            this.initialize(fireStoreModule, fireStoreLiveDependencies);
        }

        private void initialize(FireStoreModule fireStoreModule, FireStoreLiveDependencies fireStoreLiveDependencies) {
            // Order matters: each factory keeps the Provider objects passed to create, so a
            // provider must be assigned before a later line uses it; moving this line below the
            // next would hand FirestoreListenerFactory a null provider.
            this.rtmListenerProvider = DoubleCheck.provider(RtmListenerFactory.create(fireStoreModule));
            this.firestoreListenerProvider = DoubleCheck.provider(FirestoreListenerFactory.create(fireStoreModule, this.rtmListenerProvider));
            this.rtmDataSourceProvider = DoubleCheck.provider(RtmDataSourceProviderFactory.create(fireStoreModule, this.rtmListenerProvider, this.firestoreListenerProvider));
            this.rtmRepositoryProvider = DoubleCheck.provider(RtmRepositoryFactory.create(fireStoreModule, this.rtmDataSourceProvider, this.rtmListenerProvider));
            this.analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(fireStoreModule));
        }

        private RtmClientOperations createDataSource() {
            // Pulls the shared SDK client and channel listener, so only the channel operations
            // object is new on each call.
            return RtmDataSourceFactory.provideDataSource(this.module, this.rtmDataSourceProvider.get(), this.firestoreListenerProvider.get());
        }

        private AbstractChannelDataSource createRtmSource() {
            // The RtmChannelEventFlow comes straight from the module with no provider, so each
            // call gets a new one, while the client data source and call-invitation flow are the
            // shared instances.
            return FirestoreCreateFactory.create(this.module, this.rtmRepositoryProvider.get(), this.createDataSource(), this.rtmListenerProvider.get(), RtmEventFlowFactory.provideRtmEventFlow(this.module));
        }

        @Override
        public AbstractRtmDataSource getUiState() {
            // Example: two getUiState calls return two RTM data sources that share one client data
            // source but hold separate channel data sources.
            return RtmServiceFactory.create(this.module, this.rtmRepositoryProvider.get(), this.createRtmSource());
        }

        @Override
        public AbstractClientDataSource getActions() {
            return this.rtmRepositoryProvider.get();
        }
    }
}
