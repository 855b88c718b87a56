/*
 * Builds the fragment's root composable: a white box whose layout coordinates are reported back to
 * the fragment, holding the activity viewing zone and a session-tracked body. UI state lives in
 * remembered Compose state at this level and is handed down, with values flowing into
 * SessionBodyLambda and changes coming back through callbacks that reset or clear that state. The
 * zone and the body share the isInternalDialogVisible holder itself rather than its value, so
 * either side can change it.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.f
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.i0

import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.analytics.TrackSessionEvent

/**
 * Compose content of [VibeFragment]: the activity zone and the session-tracked vibe body.
 */
@Composable
fun SetContentLambda(fragment: VibeFragment) {
    // Every layout coordinates value handed to the trailing lambda is forwarded to
    // fragment.updateViewSize, keeping the fragment's view size in step with this box.
    Box(
        modifier = i0.a(
            Modifier
                .b()
                .f()
                .background(color = Color.White)
        ) { layoutCoordinates ->
            fragment.updateViewSize(layoutCoordinates)
        },
        contentAlignment = Alignment.o(),
    ) {
        // These remembered flags start false and keep their values across recompositions; they are
        // passed by value, so SessionBodyLambda receives the current snapshot on each
        // recomposition.
        var isLiveCardExpanded by remember {
            mutableStateOf(false)
        }
        var isLiveCardVisible by remember {
            mutableStateOf(false)
        }

        // Destructured into value and setter so the setter can be passed as
        // onKeyBoardVisibilityChange, letting the body flip keyboard visibility and trigger
        // recomposition here.
        val (isKeyBoardVisible, setKeyBoardVisible) = remember {
            mutableStateOf(false)
        }

        // Cleared back to null when the body calls onInputPaneClosed.
        var seeMoreEventCard by remember {
            mutableStateOf<LiveChatModal?>(null)
        }

        var isEventCardRefreshing by remember {
            mutableStateOf(false)
        }

        var enqueueEvent by remember {
            mutableStateOf<LiveChatModal?>(null)
        }

        var isPauseVibeCard by remember {
            mutableStateOf(false)
        }

        // Set back to null by both zone callbacks below.
        var selectedActivityBoard by remember {
            mutableStateOf<Any?>(null)
        }

        // Not remembered: a new derived state is created on every recomposition
        val keyboardHeight by derivedStateOf {
            KeyboardHeightState(fragment)
        }

        // Wrapped in remember, so one derived state object lives across recompositions; the zone
        // reads its value property as screenDimen.
        val screenSize by remember {
            derivedStateOf {
                ScreenSizeState(fragment)
            }
        }

        // Read from the view model only on first composition, since remember has no key; it stays
        // null when getUserInfo returns null.
        var username by remember {
            mutableStateOf(fragment.getViewModel().getUserInfo()?.getUserName())
        }

        // Kept as the MutableState holder rather than delegated, so the zone and the body receive
        // the same object and see each other's writes.
        val isInternalDialogVisible = remember {
            mutableStateOf(false)
        }

        // Reset to false by the body's onUserTap callback.
        var isInternalDialogExpanded by remember {
            mutableStateOf(false)
        }

        ZoomLevelConverter.toScale(fragment.getViewModel().getZoomSettings().getZoomLevel().value)

        var selectedEmojiBottomSheet by remember { mutableStateOf<SelectedEmojiBottomSheet?>(null) }

        var lastTapMessage by remember { mutableStateOf<LiveChatModal?>(null) }
        var hasQualifiedTap by remember { mutableStateOf(false) }
        var activeTapMessage by remember { mutableStateOf<LiveChatModal?>(null) }

        // Activity Zone
        val zone = fragment.getActivityZone()
        // Both callbacks are remembered so the same lambda instances are reused across
        // recompositions, and each one clears selectedActivityBoard.
        zone.ActivityViewingZone(
            onBoardDismissed = remember { { selectedActivityBoard = null } },
            onUserTap = remember { { selectedActivityBoard = null } },
            isAttached = isInternalDialogVisible,
            screenDimen = screenSize.value,
        )

        // Session tracking event
        TrackSessionEvent(
            eventName = "Vibes_session_start",
            vibeStartEvent = fragment.vibeAnalyticsLogger.getVibeStartEvent(),
            section = "Vibes",
            content = {
                SessionBodyLambda(
                    fragment = fragment,
                    boxScope = this@Box,
                    isLiveCardExpanded = isLiveCardExpanded,
                    isLiveCardVisible = isLiveCardVisible,
                    isKeyBoardVisible = isKeyBoardVisible,
                    onKeyBoardVisibilityChange = setKeyBoardVisible,
                    seeMoreEventCard = seeMoreEventCard,
                    isEventCardRefreshing = isEventCardRefreshing,
                    enqueueEvent = enqueueEvent,
                    isPauseVibeCard = isPauseVibeCard,
                    selectedActivityBoard = selectedActivityBoard,
                    keyboardHeight = keyboardHeight,
                    selectedEmojiBottomSheet = selectedEmojiBottomSheet,
                    username = username,
                    lastTapMessage = lastTapMessage,
                    hasQualifiedTap = hasQualifiedTap,
                    activeTapMessage = activeTapMessage,
                    onInputPaneClosed = { seeMoreEventCard = null },
                    onUserTap = { isInternalDialogExpanded = false },
                    isInternalDialogVisible = isInternalDialogVisible,
                    isInternalDialogExpanded = isInternalDialogExpanded,
                )
            }
        )
    }

}
