/*
 * Composable wrappers that show overlays for a sticky-note screen: a GIF picker sheet, a
 * guest-name sheet, profile and share fragments, and the sticky-creation panel, plus two plain
 * helpers for classifying input text and formatting viewer counts. Each overlay renders only while
 * its visibility flag is true, and that flag or its dismiss callback is owned by the caller.
 * Overlays are wrapped in TrackEngagementEvent or TrackSessionEvent scopes so that inner content
 * and effects can attach analytics to them. Overlays that take typing are also wrapped in
 * KeyboardService with the shared InputConnectionHandler.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.os.Build
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.composableRepository.KeyboardService
import com.dorririx.lib_vibe_ui.analytics.TrackSessionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.ShareEngagementEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addProperty
import com.dorririx.lib_vibe_ui.sticky.view.FragmentComposable
import com.dorririx.lib_vibe_ui.sticky.view.GuestNameBottomSheetCompose
import app.sticker2.WordClassification
import app.sticker2.StringPattern
import app.sticker2.isGeneralWord
import app.sticker2.isGibberish
import app.sticker2.isHelloWord
import app.sticker2.isPhoneNumber
import app.stickynote.StickyNoteCardModel
import vibe.StickyNoteRepository
import vibe.canvas.CanvasController
import vibe.canvas.GifBottomSheetViewModel
import vibe.canvas.LayoutScaleInfo
import vibe.canvas.ShareViewModel
import shape.ClipShape
import java.util.UUID

@Composable
fun GifBottomSheetComponent(
    isGifBottomSheetVisible: MutableState<Boolean>,
    gifUrl: MutableState<String>,
    gifBottomSheetViewModel: GifBottomSheetViewModel?,
    getStickyCreationCommentData: (() -> StickyCreationEventDataHolder)? = null,
    keyboardListener: InputConnectionHandler?
) {
    // The receiver of this tracking lambda is passed down as eventScope, so events raised inside
    // GifBottomSheet attach to this "select_gif" engagement event.
    TrackEngagementEvent(eventName = "sticky_creation", eventAction = "click", eventValue = "select_gif", parentEventName = "gif_bottom_sheet") {
        KeyboardService(keyboardListener = keyboardListener) {
            GifBottomSheet(
                isGifBottomSheetVisible = isGifBottomSheetVisible,
                gifBottomSheetViewModel = gifBottomSheetViewModel,
                gifUrl = gifUrl,
                getStickyCreationCommentData = getStickyCreationCommentData,
                eventScope = this@TrackEngagementEvent,
                keyboardListener = keyboardListener
            )
        }
    }
}

@Composable
fun GuestNameDialogComponent(
    keyboardHeight: Int,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onSendClick: (String) -> Unit,
    viewersCount: Long?,
    userName: String?,
    keyboardListener: InputConnectionHandler?
) {
    // Everything remembered below lives only while the sheet is visible, so each new showing
    // starts from a fresh stored height.
    if (isVisible) {
        // While the sheet is shown, a system back press is routed to onDismiss instead of the
        // default back handling.
        BackHandler(enabled = true) { onDismiss() }
        // The initial value comes from keyboardListener.getCursorPosition(), or 0 when there is no
        // listener.
        val maxKeyboardHeight = remember {
            derivedStateOf {
                mutableStateOf(keyboardListener?.getCursorPosition() ?: 0)
            }
        }

        // Non-positive heights, such as a hidden keyboard reporting 0, never overwrite the stored
        // value.
        if (keyboardHeight > 0) {
            // This keeps the smallest positive height seen. With a stored 0, a reported 800 is
            // stored. A later 600 replaces it because 800 >= 600. A later 900 leaves 600 in place.
            if (maxKeyboardHeight.value.value == 0 || maxKeyboardHeight.value.value >= keyboardHeight) maxKeyboardHeight.value.value =
                keyboardHeight
        }
        KeyboardService(keyboardListener = keyboardListener) {
            GuestNameBottomSheetCompose(
                keyboardHeight = maxKeyboardHeight.value.value,
                onDismiss = onDismiss,
                onSendClick = onSendClick,
                viewersCount = viewersCount,
                userName = userName,
                keyboardListener = keyboardListener
            )
        }
    }
}

@Composable
fun ProfileView(
    isProfileVisible: Boolean,
    setProfileVisible: (Boolean) -> Unit,
    fragmentManager: FragmentManager,
    profileViewModel: LayoutScaleInfo?,
    fragmentTag: String
) {
    // When getView() returns null or something that is not a Fragment, FragmentComposable receives
    // null. The onBackPressEmpty callback hides the profile through the caller's setter.
    if (isProfileVisible) {
        FragmentComposable(
            fragment = profileViewModel?.getView() as? Fragment,
            fragmentManager = fragmentManager,
            fragmentTag = fragmentTag,
            isShown = true,
            onBackPressEmpty = {
                setProfileVisible(false)
            }
        )
    }
}

@Composable
fun ShareComponent(
    isShareVisible: MutableState<Boolean>,
    fragmentManager: FragmentManager?,
    shareViewModel: ShareViewModel?,
    tag: String,
    shareEngagementEventModel: ShareEngagementEventModel?
) {

    // Clearing this flag, as the back-press callback below does, removes both the fragment and its
    // tracking scope from composition.
    if (isShareVisible.value) {
        TrackEngagementEvent(eventName = "Share", eventAction = "click", eventValue = "Share", parentSessionId = shareEngagementEventModel?.vibeSessionId, parentEventName = "Vibes") {
                FragmentComposable(
                    fragment = shareViewModel?.getView() as? Fragment,
                    fragmentManager = fragmentManager,
                    fragmentTag = tag,
                    isShown = true,
                    onBackPressEmpty = {
                        isShareVisible.value = false
                    }
                )
                // The constant key makes this run once each time the share overlay enters
                // composition. It copies the available sticky's properties onto the enclosing
                // engagement event. Nothing is added when the model or availableSticky is null.
                LaunchedEffect(true) {
                    shareEngagementEventModel?.availableSticky?.addPropertiesTo(this@TrackEngagementEvent)
                }
        }

    }
}

@Composable
fun StickyCreationComponent(
    gifUrl: MutableState<String>,
    isStickyCreationVisible: MutableState<Boolean>,
    onNameMissing: (StickyNoteCardModel) -> Unit,
    interactionViewModel: StickyNoteRepository?,
    onAddGifClick: () -> Unit,
    onEditUsername: () -> Unit,
    onStickySent: (String) -> Unit,
    onDismiss: () -> Unit,
    keyboardHeight: Int,
    isGifBottomSheetVisible: Boolean,
    stickyCreationBaseEventModel: StickyCreationBaseEventModel?,
    startSource: String?,
    stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder>?,
    onError: (WordClassification) -> Unit,
    onErrorStickyNoteCardModel: (StickyNoteCardModel) -> Unit = {},
    keyboardListener: InputConnectionHandler?
) {
    if (isStickyCreationVisible.value) {
        // A new random id is created each time the panel becomes visible, because remember is
        // reset when it leaves composition. The id then stays stable across recompositions of one
        // showing.
        val stickyCreationSessionId = remember { mutableStateOf(UUID.randomUUID().toString()) }
        // This write is repeated on every recomposition, but it always writes the same remembered
        // id for the current showing.
        stickyCreationBaseEventModel?.stickyCreationSessionId = stickyCreationSessionId.value
        // Passed to StickyCreationContent and read in onDispose below. It separates leaving after
        // a post from leaving without one.
        val isStickyPosted = remember { mutableStateOf(false) }
        val keyboardController = LocalSoftwareKeyboardController.current
        TrackSessionEvent("sticky_creation_start", sessionId = stickyCreationBaseEventModel?.vibeSessionId, parentEventName = "sticky_creation") {
            // Adds the vibe session id as a property of the enclosing session event.
            addProperty("Vibe_sessionID", stickyCreationBaseEventModel?.vibeSessionId)
            TrackEngagementEvent(
                eventName = "sticky_creation",
                eventAction = "click",
                eventValue = "post_cta_click",
                parentSessionId = stickyCreationBaseEventModel?.vibeSessionId,
                parentEventName = "activity_board",
                onDispose = {
                    if (!isStickyPosted.value) {
                        // Called only when the engagement scope is disposed while isStickyPosted
                        // is still false, so closing the panel without posting still reports a
                        // dismissal.
                        onDismiss()
                    }
                }
            ) {
                StickyCreationContent(
                    stickyCreationBaseEventModel = stickyCreationBaseEventModel,
                    sessionEventScope = this@TrackSessionEvent,
                    startSource = startSource,
                    onDismiss = onDismiss,
                    gifUrl = gifUrl,
                    onAddGifClick = onAddGifClick,
                    keyboardHeight = keyboardHeight,
                    interactionViewModel = interactionViewModel,
                    isGifBottomSheetVisible = isGifBottomSheetVisible,
                    onEditUsername = onEditUsername,
                    stickyCreationEventDataHolder = stickyCreationEventDataHolder,
                    keyboardListener = keyboardListener,
                    keyboardController = keyboardController,
                    onErrorStickyNoteCardModel = onErrorStickyNoteCardModel,
                    onError = onError,
                    onStickySent = onStickySent,
                    isStickyPosted = isStickyPosted,
                    onNameMissing = onNameMissing
                )
            }
        }
    }
}

/**
 * Classifies text by checks that run in a fixed order, and the first match wins. A phone number
 * takes priority over a hello or general word, and both take priority over gibberish. The function
 * returns null for empty text or when no check matches.
 */
fun classifyInputText(
    text: String
): WordClassification? {
    // The pattern is built before the emptiness check, but it is only queried for non-empty text.
    val stringPattern = StringPattern(text)
    val validationResult = if (text.isNotEmpty()) {
        when {
            stringPattern.isPhoneNumber() -> WordClassification.PhoneNumber
            stringPattern.isHelloWord() || stringPattern.isGeneralWord() ->
                WordClassification.HelloOrGeneralWord

            stringPattern.isGibberish() -> WordClassification.Gibberish
            else -> null
        }
    } else {
        null
    }
    return validationResult
}

/**
 * Uses plain digits below 1000, thousands with a "k" suffix below 1,000,000, and millions with an
 * "m" suffix above that. For example, 999 becomes "999", 1500 becomes "1.5k" and 2,500,000 becomes
 * "2.5m". Rounding to one decimal can show 999,999 as "1000.0k". Negative counts fall into the
 * first branch unchanged.
 */
fun formatViewersCount(viewersCount: Long): String {
    return when {
        viewersCount < 1000 -> viewersCount.toString()
        // String.format without an explicit Locale uses the device default, so the decimal
        // separator may be a comma in some locales.
        viewersCount < 1000000 -> String.format("%.1fk", viewersCount / 1000.0)
        else -> String.format("%.1fm", viewersCount / 1000000.0)
    }
}
