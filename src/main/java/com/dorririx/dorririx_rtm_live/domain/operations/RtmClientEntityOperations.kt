package com.dorririx.dorririx_rtm_live.domain.operations

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import base.BaseEntityOperations
import app.messaging.CallInvitation
import app.messaging.PeerMessageRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import agora.AgoraCallback
import agora.ErrorReporter

// Every operation is sent through both RTM data sources.
class RtmClientEntityOperations(
    private val rtmCliDataSource: RtmClientDataSource,
    private val rtmCliDataSource2: RtmClientDataSource
) : BaseEntityOperations<EntityOperation>() {

    override val entityOperation: EntityOperation = object : EntityOperation {
        // Succeeds if either data source accepted the invitation.
        override suspend fun acceptRemoteInvitation(callInvitation: CallInvitation): Boolean =
            executeTwoBlockAsync(
                block1 = {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        rtmCliDataSource.getCallManager().acceptRemoteInvitation(callInvitation, AcceptInvitationResumeCallback(cont))
                    }
                },
                block2 = {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        rtmCliDataSource2.getCallManager()
                            .acceptRemoteInvitation(callInvitation, AcceptInvitationSecondaryResumeCallback(cont))
                    }
                }) { aDeferred, bDeferred ->
                val aSuccess = aDeferred.await()
                // Both results are awaited even when the first already succeeded, so the call
                // returns only after each data source has answered. A source that never calls back
                // keeps this suspended until the caller is cancelled.
                val bSuccess = bDeferred.await()
                if (aSuccess || bSuccess) true else false
            }

        override suspend fun sendLocalInvitation(callInvitation: CallInvitation): Boolean =
            executeTwoBlockAsync(
                block1 = {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        rtmCliDataSource.getCallManager().sendLocalInvitation(callInvitation, SendInvitationResumeCallback(cont))
                    }
                },
                block2 = {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        rtmCliDataSource2.getCallManager()
                            .sendLocalInvitation(callInvitation, SendInvitationSecondaryResumeCallback(cont))
                    }
                }) { aDeferred, bDeferred ->
                val aSuccess = aDeferred.await()
                val bSuccess = bDeferred.await()
                // Either source returning true makes the invitation count as sent. Both false,
                // e.g. an error on one and a null payload on the other, gives false.
                if (aSuccess || bSuccess) true else false
            }

        // Fire-and-forget: returns before either send completes, and no result reaches the caller;
        // outcomes go only to ErrorReporter.
        override fun sendMessageSync(peerMessageRequest: PeerMessageRequest) {
            // Each send gets its own callback instance, so the primary and secondary outcomes are
            // reported separately.
            sendPrimary(peerMessageRequest, ErrorLoggingCallback())
            sendSecondary(peerMessageRequest, ErrorLoggingCallback())
        }

        override suspend fun refuseRemoteInvitation(callInvitation: CallInvitation): Boolean =
            executeTwoBlockAsync(
                block1 = {
                    suspendCancellableCoroutine { cont ->
                        rtmCliDataSource.getCallManager().refuseRemoteInvitation(callInvitation, RefuseInvitationResumeCallback(cont))
                    }
                },
                block2 = {
                    suspendCancellableCoroutine { cont ->
                        rtmCliDataSource2.getCallManager()
                            .refuseRemoteInvitation(callInvitation, RefuseInvitationSecondaryResumeCallback(cont))
                    }
                }) { aDeferred, bDeferred ->
                val aSuccess = aDeferred.await()
                val bSuccess = bDeferred.await()
                // Same rule as accepting: true from either source is enough.
                if (aSuccess || bSuccess) true else false
            }

        override suspend fun cancelLocalInvitation(callInvitation: CallInvitation): Boolean =
            executeTwoBlockAsync(
                block1 = {
                    suspendCancellableCoroutine { cont ->
                        rtmCliDataSource.getCallManager().cancelLocalInvitation(callInvitation, CancelInvitationResumeCallback(cont))
                    }
                },
                block2 = {
                    suspendCancellableCoroutine { cont ->
                        rtmCliDataSource2.getCallManager()
                            .cancelLocalInvitation(callInvitation, CancelInvitationSecondaryResumeCallback(cont))
                    }
                }) { aDeferred, bDeferred ->
                val aSuccess = aDeferred.await()
                val bSuccess = bDeferred.await()
                if (aSuccess || bSuccess) true else false
            }

    }

    private fun sendPrimary(peerMessageRequest: PeerMessageRequest,
        agoraCallback: AgoraCallback<Boolean>
    ) {
        // Recorded before the send is handed off, so the start is counted before any callback can
        // report success or failure. Each message is counted twice per sendMessageSync, once per
        // data source.
        ErrorReporter.onSendStarted(peerMessageRequest.text)
        rtmCliDataSource.getCallManager().sendPeerMessage(peerMessageRequest, agoraCallback)
    }

    private fun sendSecondary(
        peerMessageRequest: PeerMessageRequest,
        agoraCallback: AgoraCallback<Boolean>
    ) {
        ErrorReporter.onSendStarted(peerMessageRequest.text)
        rtmCliDataSource2.getCallManager().sendPeerMessage(peerMessageRequest, agoraCallback)
    }

    // Succeeds only if both data sources delivered the message.
    private suspend fun sendMessageSyncToBoth(peerMessageRequest: PeerMessageRequest): Boolean =
        executeTwoBlockAsync(block1 = {
            suspendCancellableCoroutine { cont ->
                sendPrimary(peerMessageRequest, SendMessageSyncResumeCallback(cont))
            }
        }, block2 = {
            suspendCancellableCoroutine { cont ->
                sendSecondary(peerMessageRequest, SendMessageSyncSecondaryResumeCallback(cont))
            }
        }) { aDeferred, bDeferred -> aDeferred.await() && bDeferred.await() }

    /**
     * Turns a send result into a Boolean for a suspended caller. Success is true whatever the
     * payload is, including null; an error is logged and gives false.
     */
    class SendMessageSyncResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            // Resuming an already-resumed CancellableContinuation throws IllegalStateException, so
            // the send must call back at most once.
            continuation.resume(true)
        }

        override fun onError(errorCode: Int?, errorString: String?) {
            ErrorReporter.logError(errorString)
            continuation.resume(false)
        }

    }

    class SendMessageSyncSecondaryResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            continuation.resume(true)
        }

        override fun onError(errorCode: Int?, errorString: String?) {
            ErrorReporter.logError(errorString)
            continuation.resume(false)
        }

    }

    /**
     * A null success payload counts as failure; only an explicit true resumes with true.
     */
    class AcceptInvitationResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    class AcceptInvitationSecondaryResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    class CancelInvitationResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(true)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    class CancelInvitationSecondaryResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(true)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    class RefuseInvitationSecondaryResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    class RefuseInvitationResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }

        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

    }

    /**
     * Errors and a null or false payload all resume with false, so the waiting coroutine always
     * gets a Boolean and never an exception.
     */
    class SendInvitationResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }
    }

    class SendInvitationSecondaryResumeCallback(private val continuation: CancellableContinuation<Boolean>) :
        AgoraCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            continuation.resume(data ?: false)
        }

        override fun onError(errorCode: Int?, errorString: String?) {
            continuation.resume(false)
        }
    }

    /**
     * Used where no coroutine waits. Each outcome is recorded once, as a success or as a failure,
     * matching the start recorded in sendPrimary or sendSecondary.
     */
    class ErrorLoggingCallback : AgoraCallback<Boolean> {
        override fun onSuccess(data: Boolean?) {
            ErrorReporter.onSendSucceeded()
        }

        override fun onError(errorCode: Int?, errorString: String?) {
            // The error text is logged before the failure is counted. errorString may be null
            // because the callback declares it as a nullable String.
            ErrorReporter.logError(errorString)
            ErrorReporter.onSendFailed()
        }

    }
}
