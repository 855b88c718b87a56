/*
 * Reads a stream's live-interaction data from Firestore under the reference built by
 * getStreamInfoReference and hands each item to caller callbacks, mostly as the string form of a
 * document's "message" field. Comments, reactions and widgets take two steps: a one-time get
 * delivers the existing documents, and its completion handler then attaches a snapshot listener
 * for later changes. Most other collections and documents get only a snapshot listener, and most
 * of those start after Timestamp.now() so that only newer entries arrive. Registrations stored in
 * the shared listeners list stay active until removeListeners detaches them; observeInvitations
 * instead returns its registration to the caller.
 */
package com.dorririx.dorririx_firestore_imp.source

import com.selrofen.dorririx.bff_models.interaction.MessageState
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.dorririx.dorririx_firestore_imp.data.getStreamInfoReference
import app.config2.SessionInfo

/**
 * Every query is rooted at the same stream reference, built from channelId, streamId and
 * storageConfig, so a null reference turns each observe call into a no-op or a fallback path.
 */
class FireStoreReadHelper(
    private val channelId: String?,
    private val streamId: String?,
    private val storageConfig: SessionInfo,
    private val firebaseApp: FirebaseApp
) {
    /**
     * Holds the registrations that removeListeners detaches; the registration from
     * observeInvitations is never added here.
     */
    private val listeners = mutableListOf<ListenerRegistration>()
    /**
     * Sets the lowest message state a reader may see: APPROVED when the session is visible,
     * PENDING otherwise.
     */
    private val messageState =
        if (storageConfig.isVisible) MessageState.APPROVED else MessageState.PENDING
    /**
     * Ordinals from messageState's ordinal up to, but not including, REJECTED's, used in whereIn
     * filters; for example, ordinals 1 and 3 would give [1, 2], and the list is empty when
     * messageState's ordinal is not below REJECTED's.
     */
    private val stateOrdinals: List<Int> =
        (messageState.ordinal until MessageState.REJECTED.ordinal).toList()

    /**
     * One-shot read of the channelAttributes document; the callback receives null when the
     * document is missing, the read fails or the stream reference is null.
     */
    fun getChannelAttributes(onAttributesUpdated: (Map<String, String>?) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)
            ?.document("channelAttributes")
            ?.get()
            ?.addOnSuccessListener { documentSnapshot ->
                if (documentSnapshot?.exists() == true) {
                    val data = documentSnapshot.data
                    val attributes: Map<String, String>? =
                        data?.map { (key, value) -> key to value as String }?.toMap()
                    onAttributesUpdated(attributes)
                } else {
                    onAttributesUpdated(null)
                }
            }
            ?.addOnFailureListener { onAttributesUpdated(null) }
            ?: onAttributesUpdated(null)
    }

    /**
     * Removing every registration and then clearing the list means a second call does nothing and
     * later observe calls start from an empty list.
     */
    fun removeListeners() {
        listeners.forEach { it.remove() }
        listeners.clear()
    }

    /**
     * Loads the newest visible comments once and then hands over to fetchComments for live
     * updates, which also reports onInteractionLoaded.
     */
    fun observeComments(
        onCommentUpdated: (String) -> Unit,
        onInteractionLoaded: (Result<Any?>) -> Unit,
    ) {
        val commentTask = firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("chat")
            ?.collection("comments")
            ?.orderBy("timestamp", Query.Direction.DESCENDING)
            ?.let { query -> storageConfig.count?.let { query.limit(it.toLong()) } ?: query }
            ?.whereIn("state", stateOrdinals)
            ?.get()
            ?.addOnCompleteListener {
                // Inside this lambda, this is the enclosing helper, so the result handler and the
                // follow-up listener share the same listeners list and stateOrdinals.
                onCommentQueryResult(this, onCommentUpdated, onInteractionLoaded, it)
            }
        // A null task means the stream reference was null, and fetchComments is still called so
        // that onInteractionLoaded gets a result.
        if (commentTask == null) {
            fetchComments(onCommentUpdated, null, onInteractionLoaded)
        }
    }

    /**
     * Same two-step flow as comments, but without a count limit or a state filter.
     */
    fun observeReactions(onReactionUpdated: (String) -> Unit) {
        val reactionTask = firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("chat")
            ?.collection("reactions")
            ?.orderBy("timestamp", Query.Direction.DESCENDING)
            ?.get()
            ?.addOnCompleteListener {
                onReactionQueryResult(this, onReactionUpdated, it)
            }
        if (reactionTask == null) {
            loadReactions(onReactionUpdated, null)
        }
    }

    fun observeWidgets(onWidgetUpdated: (String) -> Unit) {
        // Captured once so the one-time query and the follow-up listener use the same cutoff;
        // unlike comments and reactions, the listener starts from this value rather than from the
        // last fetched document.
        val timeAfter = System.currentTimeMillis()
        val widgetTask = firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("timedWidgets")
            ?.collection("widgets")
            ?.orderBy("timestamp")
            ?.startAfter(timeAfter)
            ?.get()
            ?.addOnCompleteListener { result ->
                onWidgetQueryResult(this, onWidgetUpdated, timeAfter, result)
            }
        if (widgetTask == null) {
            loadWidgets(onWidgetUpdated, timeAfter)
        }
    }

    /**
     * Listens for new invitations in the subcollection named by collectionId; the registration is
     * returned rather than stored, so the caller must remove it.
     */
    fun observeInvitations(
        collectionId: String,
        invitationListener: (String, String, Int) -> Unit
    ): ListenerRegistration? {
        return firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)
            ?.document("invitations")
            ?.collection(collectionId)
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, error ->
                handleInvitationChanges(invitationListener, querySnapshot, error)
            }
    }

    /**
     * Live-only listener for AMA entries newer than now, filtered to the visible states.
     */
    fun observeAma(onAmaUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("chat")?.collection("amaList")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.whereIn("state", stateOrdinals)
            ?.addSnapshotListener { querySnapshot, error ->
                handleAmaChanges(onAmaUpdated, querySnapshot, error)
            }?.let(listeners::add)
    }

    /**
     * Live-only listener for gifts created after the listener is attached.
     */
    fun observeGifts(onGiftUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("chat")?.collection("gifts")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, error ->
                handleGiftChanges(onGiftUpdated, querySnapshot, error)
            }?.let(listeners::add)
    }

    /**
     * Live-only listener that reports each new block message together with its sender id.
     */
    fun observeBlockedUsers(onUserBlocked: (String, String?) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("blockedUsers")
            ?.collection("blockMessages")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, error ->
                handleBlockedUserChanges(onUserBlocked, querySnapshot, error)
            }?.let(listeners::add)
    }

    /**
     * Live counterpart of getChannelAttributes; unlike the one-shot read, it stays silent on
     * errors or a missing document instead of passing null.
     */
    fun observeChannelAttributes(onAttributesUpdated: (Map<String, String>?) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("channelAttributes")
            ?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
                handleAttributesSnapshot(onAttributesUpdated, documentSnapshot, firebaseFirestoreException)
            }?.let(listeners::add)
    }

    /**
     * Live-only listener for deletion records newer than now.
     */
    fun observeDeletedComments(onCommentDeleted: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("chat")
            ?.collection("deletedComments")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, error ->
                handleDeletedCommentChanges(onCommentDeleted, querySnapshot, error)
            }?.let(listeners::add)
    }

    /**
     * Live-only listener for new entries in the likesList collection.
     */
    fun observeLikes(onLikeUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("creatorMessageNode")
            ?.collection("likesList")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, error ->
                handleLikeChanges(onLikeUpdated, querySnapshot, error)
            }?.let(listeners::add)
    }

    /**
     * Listens to a single document, so the first snapshot delivers the current count immediately.
     */
    fun observeLiveCount(onLiveCountUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("liveCount")
            ?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
                handleLiveCountSnapshot(onLiveCountUpdated, documentSnapshot, firebaseFirestoreException)
            }?.let(listeners::add)
    }

    /**
     * Live-only listener for new entries in the llaList collection.
     */
    fun observeLla(onLlaUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("creatorMessageNode")
            ?.collection("llaList")
            ?.orderBy("timestamp")
            ?.startAfter(Timestamp.now())
            ?.addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                handleLlaChanges(onLlaUpdated, querySnapshot, firebaseFirestoreException)
            }?.let(listeners::add)
    }

    fun observePolls(onPollUpdated: (String) -> Unit) {
        // Because a document listener first delivers the existing document, this time lets
        // handlePollSnapshot skip polls written before observing began.
        val listenerSetupTime = Timestamp.now()
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("polls")
            ?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
                handlePollSnapshot(listenerSetupTime, onPollUpdated, documentSnapshot, firebaseFirestoreException)
            }?.let(listeners::add)
    }

    /**
     * Like observeLiveCount, the first snapshot delivers the current request board right away.
     */
    fun observeRequestBoard(onRbUpdated: (String) -> Unit) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("requestBoard")
            ?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
                handleRequestBoardSnapshot(onRbUpdated, documentSnapshot, firebaseFirestoreException)
            }?.let(listeners::add)
    }

    private fun handleAttributesSnapshot(
        onAttributesUpdated: (Map<String, String>?) -> Unit,
        documentSnapshot: DocumentSnapshot?,
        firebaseFirestoreException: FirebaseFirestoreException?
    ) {
        if (firebaseFirestoreException == null && documentSnapshot?.exists() == true) {
            val data = documentSnapshot.data
            val attributes: Map<String, String>? =
                data?.map { (key, value) -> key to value as String }?.toMap()
            onAttributesUpdated(attributes)
        }
    }

    /**
     * Only ADDED changes are forwarded; a document without a message field yields the string
     * "null".
     */
    private fun handleGiftChanges(
        onGiftUpdated: (String) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["message"]
                onGiftUpdated(gson.toString())
            }
        }
    }

    /**
     * Forwards ADDED and MODIFIED changes, so an edited AMA entry reaches the callback again.
     */
    private fun FireStoreReadHelper.handleAmaChanges(
        onAmaUpdated: (String) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED || it.type == DocumentChange.Type.MODIFIED }.forEach {
                val gson = it.document.data["message"]
                onAmaUpdated(gson.toString())
            }
        }
    }

    /**
     * The status field is cast to Long, the type Firestore uses for stored integers, then narrowed
     * to Int for the callback.
     */
    private fun FireStoreReadHelper.handleInvitationChanges(
        function3: (String, String, Int) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["inviteSender"]
                val payload = it.document.data["invitePayload"]
                val status = it.document.data["inviteStatus"]
                function3.invoke(gson.toString(), payload.toString(), (status as Long).toInt())
            }
        }
    }

    /**
     * senderId goes through toString, so a missing field arrives as the string "null" rather than
     * as null.
     */
    private fun FireStoreReadHelper.handleBlockedUserChanges(
        onUserBlocked: (String, String?) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["message"]
                val senderId = it.document.data["senderId"]
                onUserBlocked(gson.toString(), senderId.toString())
            }
        }
    }

    /**
     * Only ADDED changes are forwarded; later edits to a deletion record are ignored.
     */
    private fun handleDeletedCommentChanges(
        onCommentDeleted: (String) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["message"]
                onCommentDeleted(gson.toString())
            }
        }
    }

    /**
     * Same handling as deleted comments: each newly added like sends its message string.
     */
    private fun handleLikeChanges(
        onLikeUpdated: (String) -> Unit,
        querySnapshot: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["message"]
                onLikeUpdated(gson.toString())
            }
        }
    }

    /**
     * A document without a liveCount field sends an empty string instead of being skipped.
     */
    private fun handleLiveCountSnapshot(
        onLiveCountUpdated: (String) -> Unit,
        documentSnapshot: DocumentSnapshot?,
        firebaseFirestoreException: FirebaseFirestoreException?
    ) {
        if (firebaseFirestoreException == null && documentSnapshot?.exists() == true) {
            onLiveCountUpdated(documentSnapshot.get("liveCount")?.toString() ?: "")
        }
    }

    /**
     * Each newly added entry sends its message string; modified and removed entries are ignored.
     */
    private fun handleLlaChanges(
        onLlaUpdated: (String) -> Unit,
        querySnapshot: QuerySnapshot?,
        firebaseFirestoreException: FirebaseFirestoreException?
    ) {
        if (firebaseFirestoreException == null && querySnapshot != null) {
            val docChanges = querySnapshot.documentChanges
            docChanges.filter { it.type == DocumentChange.Type.ADDED }.forEach {
                val gson = it.document.data["message"]
                onLlaUpdated(gson.toString())
            }
        }
    }

    /**
     * Skips any snapshot whose timestamp field is missing or not later than listenerSetupTime.
     */
    private fun handlePollSnapshot(
        listenerSetupTime: Timestamp,
        onPollUpdated: (String) -> Unit,
        documentSnapshot: DocumentSnapshot?,
        firebaseFirestoreException: FirebaseFirestoreException?
    ) {
        if (firebaseFirestoreException == null && documentSnapshot?.exists() == true) {
            val eventTimestamp = documentSnapshot.getTimestamp("timestamp")
            // For example, with setup at 10:00:00, a document stamped 09:59 on first delivery is
            // ignored, while a write stamped 10:00:05 is forwarded.
            if (eventTimestamp != null && eventTimestamp > listenerSetupTime) {
                onPollUpdated(documentSnapshot.get("polls")?.toString() ?: "")
            }
        }
    }

    private fun handleRequestBoardSnapshot(
        onRbUpdated: (String) -> Unit,
        documentSnapshot: DocumentSnapshot?,
        firebaseFirestoreException: FirebaseFirestoreException?
    ) {
        // A missing requestBoard field sends an empty string.
        if (firebaseFirestoreException == null && documentSnapshot?.exists() == true) {
            onRbUpdated(documentSnapshot.get("requestBoard")?.toString() ?: "")
        }
    }

    /**
     * Delivers the initial comment batch and picks the cursor where the live listener starts.
     */
    private fun onCommentQueryResult(
        helper: FireStoreReadHelper,
        onCommentUpdated: (String) -> Unit,
        onInteractionLoaded: (Result<Any?>) -> Unit,
        result: Task<QuerySnapshot>,
    ) {
        val snapshot = if (result.isSuccessful) result.result else null
        val lastVisibleDoc = if (result.exception == null && snapshot != null) {
            val docChanges = snapshot.documentChanges
            // The query ran newest-first, so reversing hands the callback oldest-first; for
            // timestamps 5, 4 and 3 the callback sees 3, 4 and 5.
            helper.dispatchCommentChanges(docChanges.reversed(), onCommentUpdated)
            // The first document in a descending result is the newest one, so with the example
            // above the listener starts after timestamp 5; an empty or failed result gives null,
            // and the listener then starts at the beginning of the collection.
            snapshot.documents.firstOrNull()
        } else {
            null
        }
        helper.fetchComments(
            onCommentUpdated,
            lastVisibleDoc,
            onInteractionLoaded,
        )
    }

    /**
     * Mirrors onCommentQueryResult for reactions, without the interaction-loaded report.
     */
    private fun onReactionQueryResult(
        helper: FireStoreReadHelper,
        onReactionUpdated: (String) -> Unit,
        result: Task<QuerySnapshot>,
    ) {
        val snapshot = if (result.isSuccessful) result.result else null
        val lastVisibleDoc = if (result.exception == null && snapshot != null) {
            val docChanges = snapshot.documentChanges
            // Reversed for the same reason as comments: the initial query is descending while
            // callbacks should see oldest-first.
            helper.dispatchInitialReactionSnapshot(docChanges.reversed(), onReactionUpdated)
            snapshot.documents.firstOrNull()
        } else {
            null
        }
        helper.loadReactions(
            onReactionUpdated,
            lastVisibleDoc,
        )
    }

    /**
     * Widgets were fetched in ascending order, so the changes are passed on without reversing.
     */
    private fun onWidgetQueryResult(
        helper: FireStoreReadHelper,
        onWidgetUpdated: (String) -> Unit,
        timeAfter: Long,
        result: Task<QuerySnapshot>,
    ) {
        val snapshot = if (result.isSuccessful) result.result else null
        if (result.exception == null && snapshot != null) {
            val docChanges = snapshot.documentChanges
            helper.dispatchInitialWidgetSnapshot(docChanges, onWidgetUpdated)
        }
        // Runs whether or not the one-time query succeeded, so live widget updates are attached
        // either way.
        helper.loadWidgets(onWidgetUpdated, timeAfter)
    }

    /**
     * Attaches the live comment listener in ascending timestamp order, resuming after lastDoc when
     * one is given.
     */
    private fun fetchComments(
        onCommentUpdated: (String) -> Unit,
        lastDoc: DocumentSnapshot?,
        onInteractionLoaded: (Result<Any?>) -> Unit,
    ) {
        var commentStreamQuery = firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)
            ?.document("chat")
            ?.collection("comments")
            ?.orderBy("timestamp")

        if (lastDoc != null) {
            commentStreamQuery = commentStreamQuery?.startAfter(lastDoc)
        }

        // The state filter here matches the one-time query, so live updates follow the same
        // visibility rule.
        commentStreamQuery?.whereIn("state", stateOrdinals)?.addSnapshotListener(
            { addShot, firebaseFirestoreException ->
                streamDocumentChanges(
                    firebaseFirestoreException, addShot, onCommentUpdated
                )
            }
        )?.let(listeners::add)

        // Reports failure whenever no cursor document exists, which covers an empty initial
        // result, a failed query and a null stream reference alike; success carries only a
        // placeholder object.
        if (lastDoc == null) {
            // This is reported right after the listener is attached, not after its first snapshot
            // arrives.
            onInteractionLoaded(Result.failure<Any?>(Throwable("error")))
        } else {
            onInteractionLoaded(Result.success<Any?>(Any()))
        }
    }

    /**
     * Errors and null snapshots are dropped without calling the callback.
     */
    private fun FireStoreReadHelper.streamDocumentChanges(
        firebaseFirestoreException: FirebaseFirestoreException?,
        addShot: QuerySnapshot?,
        onCommentUpdated: (String) -> Unit,
    ) {
        if (firebaseFirestoreException == null && addShot != null) {
            val dc = addShot.documentChanges
            this@FireStoreReadHelper.dispatchCommentChanges(dc, onCommentUpdated)
        }
    }

    /**
     * Live reaction listener that resumes after lastDoc; its changes go through
     * dispatchCommentChanges, so ADDED and MODIFIED reactions both reach the callback.
     */
    private fun loadReactions(
        onReactionUpdated: (String) -> Unit,
        lastDoc: DocumentSnapshot?,
    ) {
        var reactionStreamQuery = firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)
            ?.document("chat")
            ?.collection("reactions")
            ?.orderBy("timestamp")

        if (lastDoc != null) {
            reactionStreamQuery = reactionStreamQuery?.startAfter(lastDoc)
        }

        reactionStreamQuery?.addSnapshotListener(
            { addShot, firebaseFirestoreException ->
                if (firebaseFirestoreException == null && addShot != null) {
                    val dc = addShot.documentChanges
                    this@FireStoreReadHelper.dispatchCommentChanges(dc, onReactionUpdated)
                }
            }
        )?.let(listeners::add)
    }

    /**
     * Live widget listener starting after the same millisecond cutoff that observeWidgets used for
     * its one-time query.
     */
    private fun loadWidgets(
        onWidgetUpdated: (String) -> Unit,
        timeAfter: Long,
    ) {
        firebaseApp.getStreamInfoReference(storageConfig, channelId, streamId)?.document("timedWidgets")
            ?.collection("widgets")
            ?.orderBy("timestamp")
            ?.startAfter(timeAfter.toLong())
            ?.addSnapshotListener(
                { addShot, firebaseFirestoreException ->
                    if (firebaseFirestoreException == null && addShot != null) {
                        val dc = addShot.documentChanges
                        this@FireStoreReadHelper.dispatchCommentChanges(dc, onWidgetUpdated)
                    }
                }
            )?.let(listeners::add)
    }

    /**
     * Shared by the comment, reaction and widget listeners; REMOVED changes are skipped, and each
     * added or modified document sends its message string.
     */
    private fun dispatchCommentChanges(
        documentChanges: List<DocumentChange>,
        onCommentUpdated: (String) -> Unit,
    ) {
        for (change in documentChanges) {
            if (change.type == DocumentChange.Type.ADDED ||
                change.type == DocumentChange.Type.MODIFIED
            ) {
                val state = change.document.data["state"] as? MessageState
                // the state is read but does not filter the change
                state?.let { stateOrdinals.contains(it.ordinal) }
                onCommentUpdated(change.document.data["message"].toString())
            }
        }
    }

    /**
     * Used only for the initial reaction batch; it follows the same ADDED-or-MODIFIED rule as
     * dispatchCommentChanges.
     */
    private fun dispatchInitialReactionSnapshot(
        documentChanges: List<DocumentChange>,
        onReactionUpdated: (String) -> Unit,
    ) {
        for (change in documentChanges) {
            if (change.type == DocumentChange.Type.ADDED ||
                change.type == DocumentChange.Type.MODIFIED
            ) {
                onReactionUpdated(change.document.data["message"].toString())
            }
        }
    }

    /**
     * Used only for the initial widget batch, with the same ADDED-or-MODIFIED rule as the live
     * path.
     */
    private fun dispatchInitialWidgetSnapshot(
        documentChanges: List<DocumentChange>,
        onWidgetUpdated: (String) -> Unit,
    ) {
        for (change in documentChanges) {
            if (change.type == DocumentChange.Type.ADDED ||
                change.type == DocumentChange.Type.MODIFIED
            ) {
                onWidgetUpdated(change.document.data["message"].toString())
            }
        }
    }
}
