/*
 * Ties repository flows to a lifecycle value read from LocalLifeCycleComposition. When that value
 * reads ON_START, each composable launches collectors in its remembered scope; ON_PAUSE cancels
 * them, and leaving composition cancels the scope entirely. ActivityStateListDataProvider runs
 * four collectors that all edit the caller's stickyStateList, for reaction counts, new cards,
 * popular ids and deletions, and it clears the list on pause. ReactionNotificationDataProvider
 * runs one collector that passes reaction messages to block.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import app.sticker2.StickyModel
import app.stickynote.Reaction
import interaction.messages.ReactionInteractionMessage
import vibe.StickyNoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ActivityStateListDataProvider(
    vibeInteractionViewModel: StickyNoteRepository?,
    stickyStateList: MutableList<StickyModel>,
    isStickyDeleted: MutableState<Boolean>,
    onTotalStickyCountUpdated: (Int) -> Unit,
    onStickyDeleted: (StickyModel?, String?) -> Unit,
    onDeeplinkStickyDetected: (StickyModel) -> Unit,
    onNewStickyAdded: (StickyModel) -> Unit
) {
    // The scope is remembered across recompositions, so collectors launched here outlive the
    // LaunchedEffect below and stop only through cancelStickyScope or the disposal at the end.
    val coroutineScope = rememberCoroutineScope()

    val activityLifeCycleFlow by rememberUpdatedState(newValue = LocalLifeCycleComposition.current)
    // collectAsState recomposes this function on every lifecycle change; a null composition local
    // reads as null and takes the else branch.
    when (activityLifeCycleFlow?.collectAsState()?.value) {
        LifeCycleEvent.ON_START -> {
            // Runs once each time the ON_START branch enters composition and returns right after
            // launching; the launched jobs belong to coroutineScope, not to this effect, so
            // leaving the branch does not stop them.
            LaunchedEffect(key1 = true) {
                coroutineScope.launch {
                    vibeInteractionViewModel?.activeNotesFlow?.collectLatest { interactionMessage ->
                        if (interactionMessage == null)
                            return@collectLatest

                        // An empty list gives the empty range 0..-1. Only the first sticky with
                        // the message's stickyId is replaced: a reaction count of 4 becomes 5, a
                        // missing reaction or count stays null, and isReactedBySelf stays true
                        // once it is true.
                        for (index in 0..(stickyStateList.size - 1)) {
                            if (stickyStateList[index].id == interactionMessage.data?.stickyInfo?.stickyId) {
                                val locallySelectedReaction = stickyStateList[index].reaction

                                stickyStateList[index] = stickyStateList[index].copy(
                                    reaction = Reaction(
                                        count = locallySelectedReaction?.count?.plus(1)
                                    ),
                                    isReactedBySelf = stickyStateList[index].isReactedBySelf || interactionMessage.createdByUserId == vibeInteractionViewModel?.userId
                                )
                                break
                            }
                        }
                    }
                }

                coroutineScope.launch {
                    vibeInteractionViewModel?.selectedCardFlow?.collect(collector = StickyFlowCollector(
                        stickyStateList = stickyStateList,
                        onTotalStickyCountUpdated = onTotalStickyCountUpdated,
                        onNewStickyAdded = onNewStickyAdded,
                        onDeeplinkStickyDetected = onDeeplinkStickyDetected
                    ))
                }

                coroutineScope.launch {
                    vibeInteractionViewModel?.selectedIdsFlow?.collect(StickyReadStateCollector(
                        stickyStateList = stickyStateList
                    ))
                }

                coroutineScope.launch {
                    vibeInteractionViewModel?.filterFlow?.collect(
                        StickyDeletionCollector(
                            vibeInteractionViewModel,
                            isStickyDeleted,
                            stickyStateList,
                            onStickyDeleted
                        )
                    )
                }
            }
        }

        LifeCycleEvent.ON_PAUSE -> {
            // Stops all four collectors and empties the list, so the next ON_START collects into
            // an empty list.
            coroutineScope.cancelStickyScope(stickyStateList)
        }

        else -> {}
    }

    // Cancels the whole scope when this composable leaves composition.
    DisposableEffect(key1 = true){
        ScopeCancelDisposable(coroutineScope)
    }
}

@Composable
fun ReactionNotificationDataProvider(
    vibeInteractionViewModel: StickyNoteRepository?,
    block: (ReactionInteractionMessage?) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()

    val notificationLifeCycleFlow by rememberUpdatedState(
        newValue = LocalLifeCycleComposition.current
    )

    // ON_START starts the notification collector and ON_PAUSE cancels it.
    when (notificationLifeCycleFlow?.collectAsState()?.value) {
        LifeCycleEvent.ON_START -> {
            LaunchedEffect(key1 = true) {
                coroutineScope.launch {
                    vibeInteractionViewModel?.notesFlow
                        ?.collect(
                            ReactionNotificationCollector(block)
                        )
                }
            }
        }

        LifeCycleEvent.ON_PAUSE -> {
            // Cancels the notes collector but keeps the scope usable for the next ON_START.
            coroutineScope.coroutineContext.cancelChildren()
        }

        else -> {}
    }

    DisposableEffect(key1 = true) {
        ReactionScopeCancelDisposable(
            coroutineScope
        )
    }
}

/**
 * cancelChildren, unlike cancel, leaves the scope active, so a later ON_START can launch into it
 * again.
 */
private fun CoroutineScope.cancelStickyScope(stickyStateList: MutableList<StickyModel>) {
    coroutineContext.cancelChildren()
    stickyStateList.clear()
}
