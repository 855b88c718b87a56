/*
 * Wraps Agora RTM invitations as CallInvitation, passing the other peer's id, an empty string, the
 * invitation itself and its payload text.
 */
package com.dorririx.dorririx_agora_rtm_imp.ext

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import app.messaging.CallInvitation

fun LocalInvitation?.getInstance(): CallInvitation? {
    if (this == null || calleeId == null) return null
    // The lambda reads response each time it is called, so it reflects later changes on the
    // invitation rather than a copy.
    return CallInvitation(calleeId, "", response, this) { response }
}

fun RemoteInvitation?.getInstance(): CallInvitation? {
    if (this == null || callerId == null) return null
    return CallInvitation(callerId, "", content, this) { content }
}
