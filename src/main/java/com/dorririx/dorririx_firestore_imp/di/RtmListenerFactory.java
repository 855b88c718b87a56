/*
 * Dagger provider for the call-invitation event flow, made by the module's createClientEventFlow
 * with no inputs; a null result throws NullPointerException.
 */
package com.dorririx.dorririx_firestore_imp.di;

import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RtmListenerFactory
implements Provider {
    private final FireStoreModule module;

    public RtmListenerFactory(FireStoreModule fireStoreModule) {
        this.module = fireStoreModule;
    }

    public static RtmListenerFactory create(FireStoreModule fireStoreModule) {
        return new RtmListenerFactory(fireStoreModule);
    }

    public static CallInvitationEventFlow provideRtmListener(FireStoreModule fireStoreModule) {
        return Preconditions.checkNotNullFromProvides(fireStoreModule.createClientEventFlow());
    }

    @Override
    public CallInvitationEventFlow get() {
        // Creates a new flow per call; the component wraps this factory in DoubleCheck so that one
        // flow is shared.
        return RtmListenerFactory.provideRtmListener(this.module);
    }
}
