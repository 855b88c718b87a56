/*
 * Wraps a result callback so that a successful result first reports the stored invitation to the
 * event flow, then forwards the flag unchanged.
 */
package com.dorririx.dorririx_firestore_imp.source

import app.messaging.CallInvitation
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow

internal class CancelLocalInvitationListener(
    private val eventFlow: CallInvitationEventFlow,
    private val callInvitation: CallInvitation,
    private val onSuccess: (Boolean) -> Unit
) : (Boolean) -> Unit {


    override fun invoke(success: Boolean) {
        if (success) {
            eventFlow.onCallInvitationReceived(callInvitation)
        }

        // Runs for both outcomes, after any event.
        onSuccess(success)
    }

}
