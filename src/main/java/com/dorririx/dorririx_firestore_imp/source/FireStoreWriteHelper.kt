/*
 * Writes live-stream interaction data into Firestore under a path built from the session config
 * name, the channel id and the stream id. Every method first resolves streamInfoRef, and if either
 * id is null or blank nothing is written. Each write attaches listeners that turn the asynchronous
 * result into a true or false callback. Comment state is stored as an integer so that approval and
 * rejection can later rewrite it. No mutable state is kept; the Firestore reference is rebuilt on
 * each access.
 */
package com.dorririx.dorririx_firestore_imp.source

import com.selrofen.dorririx.bff_models.interaction.MessageState
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import app.config2.SessionInfo

/**
 * channelId and streamId may be null or blank, in which case every method becomes a no-op;
 * storageConfig.name supplies the root collection.
 */
class FireStoreWriteHelper(
    private val channelId: String?,
    private val streamId: String?,
    private val storageConfig: SessionInfo,
    private val firebaseApp: FirebaseApp,
) {

    /**
     * Stored as an enum ordinal, so reordering MessageState entries would change what
     * already-written integers mean.
     */
    private val pendingState = MessageState.PENDING.ordinal

    /**
     * Recomputed on every access, giving
     * {storageConfig.name}/liveStream/{channelId}/{streamId}/streamInfo, or null when an id is
     * missing.
     */
    private val streamInfoRef: CollectionReference?
        get() {
            // A streamId of "  " counts as blank, so it yields null rather than a whitespace-named
            // document.
            if (streamId.isNullOrBlank() || channelId.isNullOrBlank()) return null
            return FirebaseFirestore
                .getInstance(firebaseApp)
                .collection(storageConfig.name)
                .document("liveStream")
                .collection(channelId)
                .document(streamId)
                .collection("streamInfo")
        }

    // write live comments and emit on success.
    fun addComments(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // The elvis only fires when streamInfoRef is null, so the callback is invoked exactly
        // once. The write uses set without merge, so it replaces any existing document with the
        // same messageId.
        streamInfoRef?.document("chat")?.collection("comments")?.document(messageId)?.set(
            mapOf("message" to text, "state" to pendingState, "timestamp" to FieldValue.serverTimestamp())
        )
            ?.addOnSuccessListener { onSuccess(true) }?.addOnFailureListener { onSuccess(false) }
            ?: onSuccess(false)
    }

    // write gifts and emit on success.
    fun addGifts(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // Gifts carry no state field, unlike comments.
        streamInfoRef?.document("chat")?.collection("gifts")?.document(messageId)?.set(
            mapOf("message" to text, "timestamp" to FieldValue.serverTimestamp())
        )
            ?.addOnSuccessListener { onSuccess(true) }?.addOnFailureListener { onSuccess(false) }
            ?: onSuccess(false)
    }

    // write reactions and emit on success.
    fun addReaction(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        streamInfoRef?.document("chat")?.collection("reactions")?.document(messageId)?.set(
            mapOf("message" to text, "timestamp" to FieldValue.serverTimestamp())
        )
            ?.addOnSuccessListener { onSuccess(true) }?.addOnFailureListener { onSuccess(false) }
            ?: onSuccess(false)
    }

    // block user message and emit on success.
    fun blockUserMessage(
        userId: String,
        messageId: String,
        text: String,
        onSuccess: (Boolean) -> Unit,
    ) {
        // Keyed by messageId, so blocking the same message again overwrites the sender and text.
        streamInfoRef?.document("blockedUsers")?.collection("blockMessages")?.document(messageId)?.set(
            mapOf(
                "message" to text,
                "senderId" to userId,
                "timestamp" to FieldValue.serverTimestamp()
            )
        )
            ?.addOnSuccessListener { onSuccess(true) }?.addOnFailureListener { onSuccess(false) }
            ?: onSuccess(false)
    }

    // remove the given keys from the channel attributes and emit on success.
    fun updateChannelAttributes(
        keys: List<String>,
        onSuccess: (Boolean) -> Unit,
    ) {
        // This returns early with false so that the update below always has a non-null document.
        val channelAttributesNode = streamInfoRef?.document("channelAttributes") ?: run {
            onSuccess(false)
            return
        }

        // Each key maps to the delete sentinel, so the listed fields are removed from the
        // document. Duplicate keys collapse into one entry, and capacity is at least 16.
        val updates = buildMap(keys.size.coerceAtLeast(16)) {
            keys.forEach { k -> put(k, FieldValue.delete()) }
        }

        // Unlike set, update fails when the channelAttributes document does not exist, and that
        // failure reaches the callback as false.
        channelAttributesNode.update(updates)
            .addOnSuccessListener { onSuccess(true) }
            .addOnFailureListener { onSuccess(false) }
    }

    // mark the target comment rejected and record the deleted message.
    fun deleteComment(
        messageId: String,
        text: String,
        targetMessageId: String?,
        onMessageDeleted: (Boolean) -> Unit,
    ) {
        // When targetMessageId is null, this block is skipped and onMessageDeleted is never
        // called. The merge changes only state, so the original message and timestamp stay.
        targetMessageId?.let {
            streamInfoRef?.document("chat")?.collection("comments")?.document(targetMessageId)?.set(
                mapOf("state" to MessageState.REJECTED.ordinal),
                SetOptions.merge()
            )
                ?.addOnSuccessListener { onMessageDeleted(true) }?.addOnFailureListener { onMessageDeleted(false) }
                ?: onMessageDeleted(false)
        }
        // This runs whether or not a target was given, and its outcome is not reported to the
        // caller.
        streamInfoRef?.document("chat")?.collection("deletedComments")?.document(messageId)?.set(
            mapOf("message" to text, "timestamp" to FieldValue.serverTimestamp())
        )
    }

    /**
     * There is no callback here; the merge keeps existing keys that are absent from data.
     */
    fun writeChannelAttributes(data: Map<String, String>) {
        streamInfoRef?.let { doc ->
            doc.document("channelAttributes").set(data, SetOptions.merge());
        }
    }

    // write live count and emit on success.
    fun writeLiveCount(text: String, onSuccess: (Boolean) -> Unit) {
        // The count is stored as the given text rather than as a number, merged into the liveCount
        // document.
        streamInfoRef?.let { doc ->
            doc.document("liveCount").set(
                mapOf("liveCount" to text),
                SetOptions.merge()
            )?.addOnSuccessListener { onSuccess(true) }?.addOnFailureListener { onSuccess(false) } ?: onSuccess(false)
        } ?: onSuccess(false)
    }

    // write to ama node and emit on success.
    fun writeToAmaNode(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // Same shape as addComments but under amaList, starting in the pending state; the outer
        // elvis reports false when no path exists.
        streamInfoRef?.let { doc ->
            doc.document("chat")?.collection("amaList")?.document(messageId)?.set(
                mapOf("message" to text, "state" to pendingState, "timestamp" to FieldValue.serverTimestamp())
            )?.addOnSuccessListener { onSuccess(true) }
                ?.addOnFailureListener { onSuccess(false) }
                ?: onSuccess(false)
        } ?: onSuccess(false)
    }

    // write to like node and emit on success.
    fun writeToLikeNode(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // Without merge, a repeated messageId replaces the earlier like entry.
        streamInfoRef?.let { doc ->
            doc.document("creatorMessageNode")?.collection("likesList")?.document(messageId)?.set(
                mapOf("message" to text, "timestamp" to FieldValue.serverTimestamp())
            )?.addOnSuccessListener { onSuccess(true) }
                ?.addOnFailureListener { onSuccess(false) }
                ?: onSuccess(false)
        } ?: onSuccess(false)
    }

    // write to LLA node and emit on success.
    fun writeToLlaNode(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // The merge keeps any other fields already on an existing llaList entry with this
        // messageId.
        streamInfoRef?.let { doc ->
            doc.document("creatorMessageNode")?.collection("llaList")?.document(messageId)?.set(
                mapOf("message" to text, "timestamp" to FieldValue.serverTimestamp()),
                SetOptions.merge()
            )?.addOnSuccessListener { onSuccess(true) }
                ?.addOnFailureListener { onSuccess(false) }
                ?: onSuccess(false)
        } ?: onSuccess(false)
    }

    // write to poll node and emit on success.
    fun writeToPollNode(text: String, onSuccess: (Boolean) -> Unit) {
        // All polls share one document, so each call overwrites the polls field and refreshes the
        // timestamp.
        streamInfoRef?.let { doc ->
            doc.document("polls")
                .set(mapOf("polls" to text, "timestamp" to FieldValue.serverTimestamp()), SetOptions.merge())
                ?.addOnSuccessListener { onSuccess(true) }
                ?.addOnFailureListener { onSuccess(false) }
                ?: onSuccess(false)
        } ?: onSuccess(false)
    }

    // add approved comment and emit on success.
    fun addApprovedComments(messageId: String, text: String, onSuccess: (Boolean) -> Unit) {
        // A full set with APPROVED state replaces any pending comment that has the same messageId.
        streamInfoRef?.let { doc ->
            doc.document("chat")?.collection("comments")?.document(messageId)?.set(
                mapOf(
                    "message" to text,
                    "state" to MessageState.APPROVED.ordinal,
                    "timestamp" to FieldValue.serverTimestamp()
                )
            )
                ?.addOnSuccessListener { onSuccess(true) }
                ?.addOnFailureListener { onSuccess(false) }
                ?: onSuccess(false)
        } ?: onSuccess(false)

    }
}
