package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.creation.LottieUrlMap
import app.sticker2.StickyModel
import app.stickynote.StickyMedia
import app.stickynote.StickyUser
import com.dorririx.lib_vibe_common_api.VibeCountReader
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleComposition
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.lib_vibe_ui.kmp.util.ActivityStateListDataProvider
import com.dorririx.lib_vibe_ui.kmp.util.ReactionNotificationDataProvider
import interaction.messages.ReactionInteractionMessage
import vibe.StickyNoteRepository

/*
This file contains the composables that are being used in the BoxScope or our LambdaBox Layout.
These composables help in getting the data, or invoke action from buttons etc. 

There is no UI specific here, They just call the UI specific compsable and pass the data.
by having them in a separate file, 
we can do define the paramaters and specific use-case (remember feature) of that data, 
and not clutter the main composables.

Each function returns a remembered composable lambda, keyed on the values that decide what it shows.
*/

/**
 * Manages the state for zinger animations and layout based on reaction counts.
 * 
 * This function coordinates the visibility and state of all-time zinger animations,
 * including lottie animations, spark effects, and add-to-zing animations.
 * It uses derived state to optimize recompositions based on reaction count changes.
 * 
 * @param style The sticky style containing layout and animation configurations
 * @param reactionCount The current total number of reactions
 * @param isReactedBySelf Whether the current user has reacted to this sticky
 * @param lottieExt Configuration for lottie animations
 * @param isLevelGreaterThanThree Whether the current zoom level supports zinger display
 * @param onClick Callback for handling zinger click interactions
 * @param modifier Modifier for positioning and sizing
 */
@Composable
fun rememberAllTimeZinger(
    style: StickyStyle,
    reactionCount: Int,
    isReactedBySelf: Boolean,
    lottieExt: LottieUrlMap,
    isLevelGreaterThanThree: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
): @Composable () -> Unit {
    // The lambda is rebuilt only when the zoom flag or the reaction count changes. Style,
    // isReactedBySelf, lottieExt, onClick and modifier are taken from the composition that built
    // it, so a change to only those keeps the older values.
    return remember(isLevelGreaterThanThree, reactionCount) {
        @Composable {
            val canShowZingyLTwoAnim = remember { mutableStateOf(false) }
            val canShowSparkAnimForLTwo = remember { mutableStateOf(false) }
            val canShowSparkAnimForLThree = remember { mutableStateOf(false) }
            val canShowAddToZingAnim = remember { mutableStateOf(false) }

            // Each threshold compares the count fixed for this lambda with the counts from
            // VibeCountReader. For example, with a count of 12 and level-two threshold 10, levels
            // one and two are reached if their thresholds are at most 12.
            val isZingLOneReached = derivedStateOf { reactionCount >= VibeCountReader.getCountOne() }
            val isZingLTwoReached = derivedStateOf { reactionCount >= VibeCountReader.getCountTwo() }
            val isZingLThreeReached = derivedStateOf { reactionCount >= VibeCountReader.getCountThree() }

            // Runs once each time this lambda enters composition. The flags start false, so the
            // first frame shows no animation and later frames show them. Add-to-zing is enabled
            // only when the viewer has not reacted yet.
            LaunchedEffect(Unit) {
                canShowZingyLTwoAnim.value = true
                canShowSparkAnimForLTwo.value = true
                canShowSparkAnimForLThree.value = true
                canShowAddToZingAnim.value = !isReactedBySelf
            }

            // The flags and effect above run even when the zoom level is too low, so the animation
            // state is ready by the time the zinger is shown.
            if (isLevelGreaterThanThree) {
                AllTimeZinger(
                    reactionCount = reactionCount,
                    style = style,
                    isReactedBySelf = isReactedBySelf,
                    lottieExt = lottieExt,
                    onClick = onClick,
                    isZingLOneReached = isZingLOneReached.value,
                    isZingLTwoReached = isZingLTwoReached.value,
                    isZingLThreeReached = isZingLThreeReached.value,
                    canShowZingyLTwoAnim = canShowZingyLTwoAnim,
                    canShowSparkAnimForLTwo = canShowSparkAnimForLTwo,
                    canShowSparkAnimForLThree = canShowSparkAnimForLThree,
                    canShowAddToZingAnim = canShowAddToZingAnim,
                    modifier = modifier
                )
            }
        }
    }
}

/**
 * Initializes and configures the data provider for vibe stickers.
 * 
 * The provider is recreated whenever the current lifecycle event changes.
 * 
 * @param vibeInteractionViewModel The view model for vibe interactions
 * @param stickyStateList List of current stickers
 * @param isStickyDeleted State indicating if a sticker is being deleted
 * @param onTotalStickyCountUpdated Callback for when the total sticker count changes
 * @param onStickyDeleted Callback for when a sticker is deleted
 * @param onDeeplinkStickyDetected Callback for when a deeplinked sticker is found
 * @param onNewStickyAdded Callback for when a new sticker is added
 */
@Composable
fun rememberDataProvider(
    vibeInteractionViewModel: StickyNoteRepository?,
    stickyStateList: MutableList<StickyModel>,
    isStickyDeleted: MutableState<Boolean>,
    onTotalStickyCountUpdated: (updatedCount: Int?) -> Unit,
    onStickyDeleted: (StickyModel?, String?) -> Unit,
    onDeeplinkStickyDetected: (StickyModel) -> Unit,
    onNewStickyAdded: (StickyModel) -> Unit,
): @Composable () -> Unit {
    // rememberUpdatedState makes the flow read below the latest provided one. With no flow, the
    // event is null and the lambda below is built only once.
    val lifeCycleFlow by rememberUpdatedState(LocalLifeCycleComposition.current)
    val lifeCycleEvent: LifeCycleEvent? = lifeCycleFlow?.collectAsState()?.value

    // Only a lifecycle event change rebuilds the provider. The list, state and callbacks are those
    // present at the last rebuild.
    return remember(lifeCycleEvent) {
        @Composable {
            ActivityStateListDataProvider(
                vibeInteractionViewModel,
                stickyStateList,
                isStickyDeleted,
                onTotalStickyCountUpdated,
                onStickyDeleted,
                onDeeplinkStickyDetected,
                onNewStickyAdded
            )
        }
    }
}

/**
 * Renders an image gif composable within a LambdaBox with visibility control.
 *
 * The gif is only shown when the given condition holds.
 * The gif panel is typically used for displaying media attachments in sticky notes.
 *
 * @param isLevelGreaterThanTwo Whether the current zoom level is greater than two
 *        This is used to determine if the composable should be visible
 * @param url The URL of the gif to load
 */
@Composable
fun BoxScope.rememberGifMedia(
    isLevelGreaterThanTwo : Boolean,
    url: String
): @Composable () -> Unit {
    // Keyed only on the zoom flag. A new url alone does not reach the gif until the flag changes.
    return remember(isLevelGreaterThanTwo) {
        @Composable {
            if (isLevelGreaterThanTwo) {
                PlatformFactory.create().getGifImageAtom(
                    gifUrl = url,
                    modifier = Modifier.align(Alignment.Center),
                    contentScale = ContentScale.Fit,
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Renders a header composable with sticker information and share functionality.
 * 
 * This function creates a header section for the sticky note that includes:
 * - User information
 * - Timestamp
 * - Style customization
 * - Share button
 * 
 * @param isLevelGreaterThanThree Whether the current zoom level supports showing the header
 * @param style The style configuration for the header
 * @param stickyUser User information to display in the header
 * @param postedTime Timestamp when the sticky was posted
 * @param isDeleted Whether the sticky has been deleted
 * @param isShareEnabled Whether the share button should be enabled
 * @param onShareClick Callback function to execute when share button is clicked
 */
@Composable
fun rememberHeaderComposable(
    isLevelGreaterThanThree : Boolean,
    style: StickyStyle,
    stickyUser: StickyUser?,
    postedTime: Long?,
    isDeleted: Boolean,
    isShareEnabled: Boolean,
    onShareClick: () -> Unit
): @Composable () -> Unit {
    // Keyed only on the zoom flag. Style, user, time, share state and the click callback are taken
    // when the flag last changed.
    return remember(isLevelGreaterThanThree) {
        @Composable {
            StickyUserComposable(
                style = style,
                stickyUser = stickyUser,
                postedTime = postedTime,
                isLevelGreaterThanThree = isLevelGreaterThanThree,
                isShareEnabled = isShareEnabled,
                onShareClick = onShareClick
            )
        }
    }
}

/**
 * Renders an image media composable within a LambdaBox with visibility control.
 *
 * This function creates an animated image that appears or disappears based on the provided conditions.
 * The image panel is typically used for displaying media attachments in sticky notes.
 *
 * @param isLevelGreaterThanZero Whether the current zoom level is greater than zero
 * @param isLevelGreaterThanTwo Whether the current zoom level is greater than two
 *        The image is only visible when level is above zero but not above two
 * @param url The URL of the image to load; a placeholder is shown when it is null
 */
@Composable
fun BoxScope.rememberImageMedia(
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanTwo: Boolean,
    url: String? = null
): @Composable () -> Unit {
    // Keyed on the combined visibility condition rather than on each flag, so moving between
    // levels that give the same result keeps the lambda. The url is taken from the composition
    // that built it.
    return remember(isLevelGreaterThanZero && !isLevelGreaterThanTwo) {
        @Composable {
            AnimatedVisibility(
                visible = isLevelGreaterThanZero && !isLevelGreaterThanTwo,
                modifier = Modifier.align(Alignment.Center)
            ) {
                // A null url falls back to the fixed 36x22 dp gif placeholder instead of a network
                // image.
                if (url != null) {
                    PlatformFactory.create().getNetworkImageAtom(
                        imageUrl = url,
                        modifier = Modifier.clip(RoundedCornerShape(50)),
                        contentScale = ContentScale.Fit,
                        contentDescription = null,
                        placeholder = "ic_gif_placeholder",
                    )
                } else {
                    PlatformFactory.create().getLocalResourceImageAtom(
                        modifier = Modifier.width(36.dp).height(22.dp),
                        drawableId = "ic_gif_placeholder",
                        colorFilter = null,
                        contentScale = ContentScale.Fit,
                        contentDescription = null
                    )
                }
            }
        }
    }
}

/**
 * Kotlin prefers an overload that needs no default arguments. Inside this file a call with only
 * the two flags resolves here; outside the file only the public version is visible. This version
 * always shows the placeholder.
 */
@Composable
private fun BoxScope.rememberImageMedia(
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanTwo: Boolean
): @Composable () -> Unit {
    return remember(isLevelGreaterThanZero, isLevelGreaterThanTwo) {
        @Composable {
            if (isLevelGreaterThanZero && !isLevelGreaterThanTwo) {
                PlatformFactory.create().getLocalResourceImageAtom(
                    modifier = Modifier.align(Alignment.Center).width(36.dp).height(22.dp),
                    drawableId = "ic_gif_placeholder",
                    colorFilter = null,
                    contentScale = ContentScale.Fit,
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Displays an indicator for the user's own sticky note.
 * This composable is typically used to highlight or mark sticky notes that belong to the current user.
 *
 * @param isLevelGreaterThanThree Whether the current zoom level is greater than three
 * @param style The visual style configuration for the sticky note
 * @param stickyUser User information associated with the sticky note
 * @param isMineSticky Boolean flag indicating whether this sticky belongs to the current user
 */
@Composable
fun rememberMineStickyComposable(
    isLevelGreaterThanThree :Boolean,
    style: StickyStyle,
    stickyUser: StickyUser?,
    isMineSticky: Boolean
): @Composable () -> Unit {
    // Keyed only on the zoom flag. Style, user and the ownership flag are taken when it last
    // changed.
    return remember(isLevelGreaterThanThree) {
        @Composable {
            MineStickyComposable(style, stickyUser, isMineSticky,isLevelGreaterThanThree)
        }
    }
}

/**
 * Displays a popular indicator animation for highly-interacted sticky notes.
 * Shows a lottie animation when the sticky is marked as popular.
 *
 * @param modifier Layout modifier to apply to the animation
 * @param isPopular Flag indicating if the sticky is popular
 * @param lottieExt Configuration containing lottie animation URLs
 * @param isLevelGreaterThanOne Whether the current zoom level is greater than one
 */
@Composable
fun rememberPopularComposable(
    modifier: Modifier,
    isPopular: Boolean,
    lottieExt: LottieUrlMap,
    isLevelGreaterThanOne: Boolean
): @Composable () -> Unit {
    return remember(isPopular, isLevelGreaterThanOne) {
        @Composable {
            if(isPopular && isLevelGreaterThanOne){
                // Int.MAX_VALUE iterations keeps the fire animation looping while it is shown. A
                // missing "sticky_fire" key yields a null url from the map lookup.
                PlatformFactory.create().getNetworkLottieAtom(
                    modifier = modifier,
                    url = lottieExt.urls["sticky_fire"],
                    iterations = Int.MAX_VALUE,
                    onLottieEnd = null,
                )
            }
        }
    }
}

/**
 * Initializes and manages reaction notification data for the viewer's reactions to sticky notes.
 * The provider is recreated whenever the current lifecycle event changes.
 *
 * @param vibeInteractionViewModel The view model managing all vibe interactions
 * @param block Callback function that processes received reaction interaction messages
 */
@Composable
fun rememberReactionNotificationDataProvider(
    vibeInteractionViewModel: StickyNoteRepository?,
    block: (message: ReactionInteractionMessage?) -> Unit
): @Composable () -> Unit {
    val lifeCycleFlow by rememberUpdatedState(LocalLifeCycleComposition.current)
    val lifeCycleEvent: LifeCycleEvent? = lifeCycleFlow?.collectAsState()?.value

    // As with the sticky data provider, only a lifecycle event change rebuilds this. The
    // repository and block come from the composition at the last rebuild.
    return remember(lifeCycleEvent) {
        @Composable {
            ReactionNotificationDataProvider(
                vibeInteractionViewModel,
                block
            )
        }
    }
}

/**
 * Displays a tooltip showing detailed reaction information for a sticky note.
 * This tooltip appears when users need more context about reactions to a sticky.
 *
 * @param stickyModel Data model containing the sticky note information
 * @param isLevelGreaterThanFive Whether the current zoom level is greater than five
 * @param style State containing the current sticky style configuration
 * @param modifier Layout modifier for the tooltip placement
 */
@Composable
fun rememberReactionToolTipComposable(
    stickyModel: StickyModel,
    isLevelGreaterThanFive: Boolean,
    style: State<StickyStyle>,
    modifier: Modifier,
): @Composable () -> Unit {
    // Style is passed as State, so the tooltip reads its current value without a rebuild. The
    // model itself is the one present when the reacted flag or zoom flag last changed.
    return remember(stickyModel.isReactedBySelf, isLevelGreaterThanFive) {
        @Composable {
            ReactionToolTipComposable(stickyModel, isLevelGreaterThanFive, style, modifier)
        }
    }
}

/**
 * Displays a real-time zinger composable showing the current reaction count for the sticky.
 * This composable shows actual reactions before they reach the "all-time" threshold.
 *
 * @param reactionCount Current number of reactions to display
 * @param isLevelGreaterThanThree Indicates if the current zoom level is greater than three
 * @param zoomLevel Current zoom level of the UI, affects display behavior
 * @param modifier Layout modifier for positioning and styling
 * @param style Styling configuration for the sticky note
 */
@Composable
fun rememberRealTimeZinger(
    reactionCount: Int,
    isLevelGreaterThanThree: Boolean,
    zoomLevel: ZoomLevel,
    modifier:Modifier,
    style: StickyStyle
): @Composable () -> Unit {
    return remember(reactionCount, isLevelGreaterThanThree) {
        @Composable {
            // Shown only for a positive count at zoom levels where the all-time zinger is hidden.
            // The two zingers are never shown together from these flags.
            if (reactionCount > 0 && !isLevelGreaterThanThree) {
                RealTimeZinger(zoomLevel, reactionCount, modifier, style)
            }
        }
    }
}

/**
 * Renders the main text content of a sticky note with automatic text size adjustment.
 * 
 * This composable handles:
 * - Text rendering with appropriate styling
 * - Automatic text size reduction when content doesn't fit
 * - Special rendering when media is present
 * - Content visibility control based on zoom level
 * 
 * @param style Style configuration for the sticky note's large content area
 * @param isLevelGreaterThanZero Whether the current zoom level is greater than zero
 * @param stickyMedia Media content associated with the sticky note including text and images
 */
@Composable
fun rememberStickyText(
    style: LargeStickyStyle,
    isLevelGreaterThanZero : Boolean,
    stickyMedia: StickyMedia?
): @Composable () -> Unit {
    // Keyed only on the zoom flag. The style and media used for text and fitting are those present
    // when it last changed.
    return remember(isLevelGreaterThanZero) {
        @Composable {
            if (isLevelGreaterThanZero) {
                // Null or blank text renders nothing, and no size fitting runs.
                if (!stickyMedia?.messageText.isNullOrBlank()) {
                    // Decided once for this lambda, so the gif spacing and starting size do not
                    // follow later media changes.
                    val isGifSelected = remember { stickyMedia?.url != null }

                    // The font starts at 14 sp beside a gif and 28 sp otherwise. It only ever
                    // shrinks: onTextLayout lowers it and never raises it.
                    val shrunkFontSize = remember {
                        mutableStateOf(if (isGifSelected) 14.sp else 28.sp)
                    }
                    val lineCount = remember { mutableStateOf(1) }
                    val isReadyToDraw = remember { mutableStateOf(false) }

                    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                        val modifier = Modifier.fillMaxWidth()
                            .padding(vertical = 2.dp)
                            .layout { measurable, constraints ->
                                val gifHeight = if (isGifSelected) 32.dp.roundToPx() else 0
                                // Height left for text once the 32 dp gif strip is taken off, but
                                // never below the box's minimum. For example, at density 2 with
                                // maxHeight 200 px the result is 200 - 64 = 136 px; with minHeight
                                // 150 px it becomes 150 px.
                                val availableHeight = (this@BoxWithConstraints.maxHeight.roundToPx() - gifHeight)
                                    .coerceAtLeast(this@BoxWithConstraints.minHeight.roundToPx())

                                // minHeight 0 lets short text measure smaller than the box, so
                                // only the height limit can cause an overflow.
                                val placeable = measurable.measure(
                                    constraints.copy(
                                        minHeight = 0,
                                        maxHeight = availableHeight
                                    )
                                )

                                layout(placeable.width, placeable.height) {
                                    placeable.place(0, 0)
                                }
                            }
                            .drawWithContent {
                                // Nothing is drawn until a layout fits or the size can shrink no
                                // further. This hides the
                                // intermediate, oversized passes while the font steps down.
                                if (isReadyToDraw.value) drawContent()
                            }

                        Text(
                            text = stickyMedia?.messageText ?: "",
                            style = TextStyle(
                                fontSize = shrunkFontSize.value,
                                fontWeight = FontWeight.Normal,
                                fontFamily = SoraTypography.soraFontFamily,
                                textAlign = TextAlign.Center,
                                platformStyle = PlatformFactory.create().createTextStyle(includeFontPadding = false)
                            ),
                            modifier = modifier,
                            maxLines = 10,
                            onTextLayout = { textLayoutResult ->
                                if (textLayoutResult.didOverflowHeight) {
                                    // Each overflow moves to the next line count and the size the
                                    // style gives for it. A smaller size changes state and
                                    // triggers another layout. This repeats until the text fits or
                                    // the size stops shrinking; either sets isReadyToDraw and lets
                                    // it draw.
                                    lineCount.value =
                                        style.getNextLineCount(lineCount.value, isGifSelected)
                                    val updatedTextSize =
                                        style.getLineTextSize(lineCount.value, isGifSelected)
                                    if (shrunkFontSize.value > updatedTextSize) {
                                        shrunkFontSize.value = updatedTextSize
                                    } else {
                                        isReadyToDraw.value = true
                                    }
                                } else {
                                    // Once set, this is never cleared, so later layouts draw
                                    // straight away.
                                    isReadyToDraw.value = true
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
