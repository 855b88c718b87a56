/*
 * Routes live-session messages to Firestore writes and forwards Firestore listener updates to an
 * RtmChannelEventFlow. joinChannel must run first: it builds the write helper, the read helper and
 * the invite manager for one channel and stores the event flow. setClientRole then registers
 * listeners that depend on the role, and leaveChannel removes them and drops the flow. Outgoing
 * requests are dispatched by their type string to private send methods, which check their text and
 * ids before calling the write helper. Incoming updates come back through read-helper callbacks as
 * text messages, attribute syncs or sync results.
 */
package com.dorririx.dorririx_firestore_imp.source

import android.util.Log
import app.config2.SessionInfo
import app.messaging.ChannelMessageRequest
import app.messaging.PeerMessageRequest
import com.google.firebase.FirebaseApp
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.listeners.FireStoreChannelApi
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.CallInvitationEventFlow
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.ChannelAttribute
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.RtmChannelEventFlow

/**
 * FireStoreManagerImp
 *
 * Manages the Firestore operations of a live session:
 * - Writes channel and peer messages (likes, gifts, polls, live count, comments, etc.) through FireStoreWriteHelper.
 * - Listens to Firestore updates through FireStoreReadHelper and emits them through RtmChannelEventFlow.
 * - Reads, writes and deletes channel attributes.
 * - Chooses the listeners to register from the ClientRole.
 */
class FireStoreManagerImp(
    private val rtmClientEventFlow: CallInvitationEventFlow,
    private val storageConfig: SessionInfo,
    private val firebaseApp: FirebaseApp
): FireStoreChannelApi {

    /**
     * Set by joinChannel and cleared by leaveChannel; every listener callback reads it when the
     * update arrives, so updates after leaving reach no flow.
     */
    private var channelEventFlow: RtmChannelEventFlow? = null
    /**
     * Replaced on each joinChannel, after the previous instance's listeners are removed.
     */
    private var readHelper: FireStoreReadHelper?=null
    /**
     * While null, before the first join, every send and attribute method does nothing and never
     * calls onSuccess.
     */
    private var writeHelper: FireStoreWriteHelper?=null
    /**
     * Assigned only in joinChannel, so calling setClientRole or leaveChannel before a join hits an
     * uninitialized lateinit property.
     */
    private lateinit var firestoreInviteManager: FirestoreInviteManager


    /**
     * Broadcasters add like and lla listeners, audiences add poll and live-count listeners, and
     * any other role gets only the shared set below. An exception stops the remaining
     * registrations and is only logged.
     */
    override fun setClientRole(clientRole: ClientRole) {
        try {
            when (clientRole) {
                ClientRole.BROADCASTER -> {
                    listenLikeUpdates()
                    listenLlaUpdates()
                }
                ClientRole.AUDIENCE -> {
                    listenPollUpdates()
                    listenLiveCountUpdates()
                }
                else -> {}
            }
            listenCommentUpdates()
            listenWidgetUpdates()
            listenGiftUpdates()
            listenToCommentDeleted()
            listenToBlockMessages()
            listenAmaUpdates()
            listenToRequestBoard()
            listenChannelAttributes()
            listenReactionUpdates()
            // Runs after every listener; if an earlier registration throws, the invite manager is
            // never initialised for this role.
            firestoreInviteManager.initClient(clientRole)
        }catch (e: Exception){
            Log.e("FireStoreManager", "onJoin Failed",e)
        }
    }

    /**
     * Only the "la" and "lla" types are handled; any other type is ignored and onSuccess is never
     * called.
     */
    override fun sendPeerMessage(
        peerMessageRequest: PeerMessageRequest,
        onSuccess: (Boolean) -> Unit,
    ) {
        val message = peerMessageRequest.toChannelMessageRequest()
        when (peerMessageRequest.toChannelMessageRequest().type) {
            "la" -> sendLikeAction(message.messageId, message.text, onSuccess)
            "lla" -> sendLlaAction(message.messageId, message.text, onSuccess)
        }
    }

    override fun sendChannelMessage(
        channelMessageRequest: ChannelMessageRequest,
        onSuccess: (Boolean) -> Unit,
    ) {
        // Only exceptions thrown synchronously while dispatching are caught here; onSuccess is not
        // called for them.
        try {
            // A type not listed falls through with no write and no callback.
            when (channelMessageRequest.type) {
                "amarq", "amars" -> sendAmaAction(channelMessageRequest.messageId, channelMessageRequest.text, onSuccess)
                "rxn" -> sendReactionAction(channelMessageRequest.messageId, channelMessageRequest.text, onSuccess)
                "ub" -> blockUserMessage(
                    channelMessageRequest.userId,
                    channelMessageRequest.messageId,
                    channelMessageRequest.text,
                    onSuccess
                )
                "pm" -> sendPollAction(channelMessageRequest.text, onSuccess)
                "nm" -> sendNewMessage(channelMessageRequest.messageId, channelMessageRequest.text, onSuccess)
                "lc" -> sendLiveCountAction(channelMessageRequest.text, onSuccess)
                "ga" -> sendGiftAction(channelMessageRequest.messageId, channelMessageRequest.text, onSuccess)
                "fa" -> sendFollowAction(channelMessageRequest.messageId, channelMessageRequest.text, onSuccess)
                "dc" -> deleteComment(
                    channelMessageRequest.messageId,
                    channelMessageRequest.text,
                    channelMessageRequest.replyId,
                    onSuccess
                )
            }
        } catch (e: Exception) {
            Log.e("FireStoreManager", "onWrite Failed", e)
        }
    }

    /**
     * Like the other send methods, it returns without calling onSuccess when a required argument
     * is null or blank, so callers get no failure signal for rejected input.
     */
    private fun sendNewMessage(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.addComments(messageId, text, onSuccess)
    }

    /**
     * Polls need only text; no message id is checked or passed on.
     */
    private fun sendPollAction(text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank()) return
        writeHelper?.writeToPollNode(text, onSuccess)
    }

    private fun sendFollowAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.addApprovedComments(messageId, text, onSuccess)
    }

    private fun sendAmaAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.writeToAmaNode(messageId, text, onSuccess)
    }

    private fun sendGiftAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.addGifts(messageId, text, onSuccess)
    }

    private fun sendLikeAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.writeToLikeNode(messageId, text, onSuccess)
    }

    private fun sendReactionAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.addReaction(messageId, text, onSuccess)
    }

    /**
     * Live count, like polls, is written from the text alone.
     */
    private fun sendLiveCountAction(text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank()) return
        writeHelper?.writeLiveCount(text, onSuccess)
    }

    private fun sendLlaAction(messageId: String?, text: String?, onSuccess: (Boolean) -> Unit) {
        if (text.isNullOrBlank() || messageId.isNullOrBlank()) return
        writeHelper?.writeToLlaNode(messageId, text, onSuccess)
    }

    private fun blockUserMessage(userId: String?, messageId: String?, text: String?,  onSuccess: (Boolean) -> Unit) {
        if (userId.isNullOrBlank() || messageId.isNullOrBlank() || text.isNullOrBlank()) return
        // On a successful write the block message is also emitted locally with the blocked userId,
        // before the caller's onSuccess.
        writeHelper?.blockUserMessage(userId, messageId, text){ success ->
            if (success) {
                channelEventFlow?.onTextMessage(text, userId)
            }
            onSuccess(success)
        }
    }

    /**
     * Only messageId and text are required; targetMessageId may be null and is passed through
     * unchanged.
     */
    private fun deleteComment(messageId: String?, text: String?,targetMessageId: String?, onSuccess: (Boolean) -> Unit) {
        if (messageId.isNullOrBlank() || text.isNullOrBlank()) return
        writeHelper?.deleteComment(messageId, text, targetMessageId){ success ->
            if (success) {
                // A successful delete is echoed to the local flow with no user id, so the local
                // view gets the deletion as well.
                channelEventFlow?.onTextMessage(text,  null)
            }
            onSuccess(success)
        }
    }


    /**
     * Has no effect before joinChannel, because writeHelper is still null.
     */
    override fun updateAttributes(data: Map<String, String>) {
        writeHelper?.writeChannelAttributes(data)
    }

    /**
     * channelId must not be null: the invite manager uses channelId!!, which throws after both
     * helpers have already been replaced but before the event flow is stored.
     */
    override fun joinChannel(
        channelId: String?,
        streamId: String?,
        channelEventFlow: RtmChannelEventFlow?,
    ) {
        writeHelper = FireStoreWriteHelper(channelId, streamId, storageConfig, firebaseApp)
        // Stops the previous session's listeners so that their callbacks do not keep firing after
        // the helper is replaced.
        readHelper?.removeListeners()
        readHelper = FireStoreReadHelper(channelId, streamId, storageConfig, firebaseApp)
        firestoreInviteManager = FirestoreInviteManager(
            readHelper!!, writeHelper!!, rtmClientEventFlow, channelId!!
        )
        this.channelEventFlow = channelEventFlow
    }

    /**
     * Delegates to the read helper's attribute fetch; before a join the callback is never invoked.
     */
    override fun observeData(data: (Map<String, String>?) -> Unit) {
        readHelper?.getChannelAttributes(data)
    }

    override fun removeAttributes(
        keys: List<String>,
        onSuccess: (Boolean) -> Unit,
    ) {
        // Removal of keys goes through the write helper's updateChannelAttributes, passing the key
        // list and the callback.
        writeHelper?.updateChannelAttributes(keys,onSuccess)
    }
    /**
     * Both helpers are kept after leaving; only the listeners are removed, and the next
     * joinChannel replaces the helpers.
     */
    override fun leaveChannel() {
        readHelper?.removeListeners()
        firestoreInviteManager.removeListeners()
        // With the flow cleared, callbacks that still arrive are no-ops through the safe call.
        channelEventFlow = null
    }

    // Observation API
    private fun listenLiveCountUpdates() {
        // Each listener below forwards its payload as a text message with a null user id, through
        // whatever flow is current when the update arrives.
        readHelper?.observeLiveCount {
            channelEventFlow?.onTextMessage(it,null)

        }
    }

    private fun listenLikeUpdates() {
        readHelper?.observeLikes{
          channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenLlaUpdates() {
        readHelper?.observeLla {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenPollUpdates() {
        readHelper?.observePolls {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenGiftUpdates() {
        readHelper?.observeGifts {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenAmaUpdates() {
        readHelper?.observeAma {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenReactionUpdates() {
        readHelper?.observeReactions {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenToCommentDeleted() {
        readHelper?.observeDeletedComments {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenToRequestBoard() {
        readHelper?.observeRequestBoard {
            channelEventFlow?.onTextMessage(it, null)
        }
    }

    /**
     * The check runs when listeners are registered, so changing isEnabled later has no effect
     * until setClientRole runs again.
     */
    private fun listenWidgetUpdates() {
        // Widget updates are observed only when isEnabled is set.
        if (storageConfig.isEnabled.not()) return
        readHelper?.observeWidgets {
            channelEventFlow?.onTextMessage(it,null)
        }
    }

    private fun listenChannelAttributes() {
        // A null map is forwarded as null; otherwise each entry becomes a ChannelAttribute with a
        // null third field, so {"k": "v"} yields [ChannelAttribute("k", "v", null)]. The true flag
        // is sent with every sync.
        readHelper?.observeChannelAttributes { attributes ->
            channelEventFlow?.onAttributesSynced(attributes?.map {
                ChannelAttribute(it.key, it.value, null)
            }, true)
        }
    }

    private fun listenCommentUpdates() {
        // Two callbacks are registered: single comment updates go out as text, and loaded
        // interaction batches go to onSyncResult.
        readHelper?.observeComments(
            onCommentUpdated = { channelEventFlow?.onTextMessage(it,null) },
            onInteractionLoaded = { channelEventFlow?.onSyncResult(it) }
        )
    }

    private fun listenToBlockMessages() {
        // Unlike the other listeners, this one passes the user id from Firestore through with the
        // message.
        readHelper?.observeBlockedUsers { msg, userId ->
            channelEventFlow?.onTextMessage(msg, userId)
        }
    }


}
