/*
 * Dagger provider for the channel API: get fetches the call-invitation event flow from the
 * injected provider and passes it to the module's createFireStoreManager. In the component the
 * injected provider is memoized, so every channel API built here sees the same event flow.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi;
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FirestoreListenerFactory
implements Provider {
    private final FireStoreModule module;
    private final Provider<CallInvitationEventFlow> listenerProvider;

    public FirestoreListenerFactory(FireStoreModule fireStoreModule, Provider<CallInvitationEventFlow> listenerProvider) {
        this.module = fireStoreModule;
        this.listenerProvider = listenerProvider;
    }

    public static FirestoreListenerFactory create(FireStoreModule fireStoreModule, Provider<CallInvitationEventFlow> listenerProvider) {
        return new FirestoreListenerFactory(fireStoreModule, listenerProvider);
    }

    public static FireStoreChannelApi provideFirestoreListener(FireStoreModule fireStoreModule, CallInvitationEventFlow callInvitationEventFlow) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createFireStoreManager(callInvitationEventFlow));
    }

    @Override
    public FireStoreChannelApi get() {
        // Not memoized itself; each direct get asks the module for a new manager, and a null
        // result throws NullPointerException.
        return FirestoreListenerFactory.provideFirestoreListener(this.module, this.listenerProvider.get());
    }
}
