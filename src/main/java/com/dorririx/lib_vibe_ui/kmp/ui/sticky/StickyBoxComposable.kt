/*
 * Draws a sticky note card in one of four variants: an author header, a body with text and media,
 * zoom-dependent badges, reaction counters and a tooltip. StickyBoxComposable is the entry point.
 * It builds a style object from the variant and the model's card theme, derives booleans from the
 * zoom level, and passes both to the header, body, popular, reaction and tooltip pieces, which
 * show or fade their parts by those booleans. StickyActionsComposable picks the body, and each
 * body casts the shared StickyStyle to the subtype that createStickyModelForType builds for its
 * variant. Several pieces share mutable state with their callbacks: the caller's animation flags
 * are cleared by Lottie end callbacks, and comment text keeps shrinking its font through
 * onTextLayout until it stops overflowing.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.creation.LottieUrlMap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import common.util.orFalse
import app.sticker2.StickyModel
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.util.StickyTapModel
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import coil3.compose.AsyncImage
import app.stickynote.StickyMedia
import com.dorririx.lib_vibe_ui.R
import androidx.compose.ui.graphics.Color
import com.dorririx.lib_vibe_ui.VibeUtils
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow
import app.creation.parseColorsFrom
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material.Text
import app.stickynote.StickyUser
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.State
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.graphicsLayer
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.unit.sp
import app.creation.truncateFirstWord

// Lays out the zing badge with the reaction count and the spark, ting and crown
// animations for the reached zing levels.
@Composable
fun AllTimeZinger(
    reactionCount: Int,
    style: StickyStyle,
    isReactedBySelf: Boolean,
    lottieExt: LottieUrlMap,
    onClick: () -> Unit,
    isZingLOneReached: Boolean,
    isZingLTwoReached: Boolean,
    isZingLThreeReached: Boolean,
    canShowZingyLTwoAnim: MutableState<Boolean>,
    canShowSparkAnimForLTwo: MutableState<Boolean>,
    canShowSparkAnimForLThree: MutableState<Boolean>,
    canShowAddToZingAnim: MutableState<Boolean>,
    modifier: Modifier
) {
    // Picks the drawable name by whether the current user reacted; the name is used below whenever
    // the add-to-zing animation isn't playing.
    val reactionIconId = derivedStateOf {
        if (isReactedBySelf) "ic_count_zing_reacted"
        else "ic_count_zing_non_reacted"
    }

    // The flag is true only for a positive count, so a count of 0 fades the number out and leaves
    // only the icon in the pill.
    val isCountVisible = derivedStateOf { mutableStateOf(reactionCount > 0) }

    Box(modifier = modifier) {
        // The spark plays only on a LargeStickyStyle, for whichever reached level still has its
        // flag set; e.g. with level two reached and canShowSparkAnimForLTwo true it is composed,
        // and once both flags are false it is removed.
        if (((canShowSparkAnimForLTwo.value && isZingLTwoReached) || (canShowSparkAnimForLThree.value && isZingLThreeReached)) && (style is LargeStickyStyle)) {
            PlatformFactory.create().getNetworkLottieAtom(modifier = style.outlineModifier
                .align(Alignment.TopEnd)
                .offset((-11).dp, style.elevation / 2),
                url = lottieExt.urls["sticky_spark"],
                iterations = 3,
                onLottieEnd = {
                    if (canShowSparkAnimForLTwo.value) {
                        // Only one flag is cleared per end callback, level two first; the spark
                        // stays composed while the level-three flag is set and that level is
                        // reached.
                        canShowSparkAnimForLTwo.value = false
                    } else if (canShowSparkAnimForLThree.value) {
                        canShowSparkAnimForLThree.value = false
                    }
                })
        }
        // The clickable pill is anchored top-end, moved 5dp right and down by half the style's
        // corner radius; the shadow from applyStickyStyle is added only once level one is reached,
        // and taps go to onClick without a ripple.
        Box(modifier = style.rootModifier
            .align(Alignment.TopEnd)
            .offset(5.dp, style.cornerRadius / 2).applyStickyStyle(isZingLOneReached)
            .rippleFreeClickable { onClick.invoke() }) {
            Row(
                modifier = style.createCardModifier(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The add-to-zing animation replaces the icon only while the user has reacted, the
                // caller's flag is set and the style is large; its end callback clears the flag,
                // so the static reacted icon comes back after one run.
                if (isReactedBySelf && canShowAddToZingAnim.value && (style is LargeStickyStyle)) {
                    PlatformFactory.create().getNetworkLottieAtom(modifier = style.innerModifier,
                        url = lottieExt.urls["add_to_zing"],
                        iterations = 1,
                        onLottieEnd = {
                            canShowAddToZingAnim.value = false
                        })

                } else {
                    // Static icon named by reactionIconId, cropped into the style's content slot.
                    PlatformFactory.create().getLocalResourceImageAtom(
                        modifier = style.contentModifier,
                        drawableId = reactionIconId.value,
                        null,
                        contentScale = ContentScale.Crop,
                        null
                    )
                }

                // The count fades in or out over 400ms as it crosses zero.
                AnimatedVisibility(
                    visible = isCountVisible.value.value,
                    modifier = style.outerModifier,
                    enter = fadeIn(animationSpec = tween(400)),
                    exit = fadeOut(animationSpec = tween(400))
                ) {
                    // formatCount takes a Long, so the Int count is widened; the text uses the
                    // style's tertiary color, with the style's accentColor passed as the font
                    // size.
                    val formattedReactionCount = PlatformFactory.create().formatCount(reactionCount.toLong())
                    MapCommentText(
                        modifier = Modifier,
                        textColor = style.tertiary,
                        text = formattedReactionCount,
                        fontSize = style.accentColor,
                        style = SoraTypography.captionTypography.h2
                    )
                }
            }

            // While canShowZingyLTwoAnim is set, the ting animation plays three iterations at
            // bottom center; its end callback clears the flag, and the static level-two icon then
            // takes the same spot.
            if (canShowZingyLTwoAnim.value && isZingLTwoReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().getNetworkLottieAtom(modifier = style.shadowModifier
                    .align(
                        Alignment.BottomCenter
                    ),
                    url = lottieExt.urls["sticky_ting"],
                    iterations = 3,
                    onLottieEnd = {
                        canShowZingyLTwoAnim.value = false
                    })
            } else if (isZingLTwoReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().getLocalResourceImageAtom(
                    modifier = style.cornerModifier
                        .align(
                            Alignment.BottomCenter
                        ),
                    drawableId = "ic_zingy_level_two",
                    null,
                    contentScale = ContentScale.Crop,
                    null
                )
            }

            // The crown needs the level-three spark flag to be false, so it doesn't appear while
            // that spark is still pending.
            if (!canShowSparkAnimForLThree.value && isZingLThreeReached && (style is LargeStickyStyle)) {
                PlatformFactory.create().getLocalResourceImageAtom(
                    modifier = style.containerModifier
                        .align(
                            Alignment.TopStart
                        ),
                    drawableId = "ic_vibe_crown",
                    null,
                    contentScale = ContentScale.Crop,
                    null
                )
            }
        }
    }
}

/**
 * Entry point for one sticky. The content inside is keyed on recompositionState; the callbacks
 * always receive the remembered model; the reaction, share and delete parts appear only when their
 * flags allow.
 */
@Composable
fun StickyBoxComposable(
    type: StickyVariant,
    stickyModel: StickyModel,
    zoomLevel: ZoomLevel,
    lottieExt: LottieUrlMap,
    mapImpressionEvent: Map<String, String>? = null,
    onReactionClickListener: ((StickyModel) -> Unit)? = null,
    onDeleteClick: ((StickyModel) -> Unit)? = null,
    isStickyDeletionEnabled: Boolean = false,
    onRectChange: ((String, StickyTapModel?) -> Unit)? = null,
    isReactionEnabled: Boolean = true,
    isShareEnabled: Boolean = false,
    onShareClick: () -> Unit = {},
    recompositionState: Boolean = false,// used as a key to force re-composition of the content
) {
    // Keyed on the model, so callbacks capture the model from the latest change of stickyModel.
    val stickyModelData = remember(stickyModel) { stickyModel }
    // Flipping recompositionState drops and rebuilds everything inside, including the remembered
    // style, rect and dialog state, and the disposable effect below is disposed and started again.
    key(recompositionState) {
        // Each flag compares the zoom level's numeric value with one threshold; e.g. a value above
        // LEVEL_ONE's but not above LEVEL_TWO's makes only the first two flags true.
        val isLevelGreaterThanZero = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_ZERO.value
        }
        val isLevelGreaterThanOne = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_ONE.value
        }
        val isLevelGreaterThanTwo = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_TWO.value
        }
        val isLevelGreaterThanThree = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_THREE.value
        }
        // True when the value exceeds LEVEL_FOUR's; it gates the reaction tooltip.
        val isLevelGreaterThanFive = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_FOUR.value
        }
        // Holds the card's last bounds in root coordinates; it is null until the first placement
        // records them.
        val stickyRect = remember {
            derivedStateOf {
                mutableStateOf<Rect?>(null)
            }
        }
        // Remembered without keys, so the style is built from the model and variant seen on the
        // first composition of this key scope; later changes to either don't rebuild it unless
        // recompositionState flips.
        val style = remember {
            derivedStateOf {
                createStickyModelForType(stickyModelData, type)
            }
        }
        // Whether the delete-confirm dialog is open; the delete button sets it to true, and the
        // dialog gets the same setter.
        val isDeleteCommentVisible = remember {
            mutableStateOf(false)
        }
        Box(
            modifier = style.value.baseModifier.onGloballyPositioned {
                // Every placement updates the stored rect without calling onRectChange; the
                // listener is only told from the effect below.
                stickyRect.value.value = it.boundsInRoot()
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Runs on entry and again whenever isReactedBySelf changes; it sends the stored rect
            // with the current model, and sends nothing while no rect has been recorded.
            LaunchedEffect(key1 = stickyModelData.isReactedBySelf) {
                stickyRect.value.value?.let { rect ->
                    onRectChange?.invoke(
                        stickyModelData.id,
                        StickyTapModel(
                            stickyModel = stickyModelData,
                            rect = rect
                        )
                    )
                }
            }
            // The remember helpers return composable lambdas, which are invoked at once; the
            // header also gets the share flag and callback.
            rememberHeaderComposable(
                isLevelGreaterThanThree.value,
                style.value,
                stickyModelData.user,
                stickyModelData.postedTime,
                stickyModelData.isMineSticky,
                isShareEnabled,
                onShareClick
            ).invoke()
            rememberMineStickyComposable(
                isLevelGreaterThanThree.value,
                style.value,
                stickyModelData.user,
                stickyModelData.isMineSticky
            ).invoke()
            // Delete taps are wrapped so the caller gets the remembered model; a null
            // onDeleteClick makes a confirmed delete do nothing.
            StickyActionsComposable(
                type,
                style.value,
                stickyModelData.stickyMedia,
                isEnabled = isStickyDeletionEnabled,
                isLevelGreaterThanZero.value,
                isLevelGreaterThanOne.value,
                isLevelGreaterThanTwo.value,
                mapImpressionEvent,
                onDeleteCommentVisibleChange = { isDeleteCommentVisible.value = it },
                isDeleteCommentVisible.value,
                lottieExt,
                stickyModelData.isPopular.orFalse(),
                onDeleteClick = { onDeleteClick?.invoke(stickyModelData) }
            )
            // The popular marker is centered in the card, then shifted right by half the style's
            // icon size and down 10dp.
            rememberPopularComposable(
                modifier = style.value.middleModifier.align(Alignment.Center).offset(
                    x = style.value.iconSize / 2,
                    y = 10.dp
                ),
                isPopular = stickyModelData.isPopular.orFalse(),
                lottieExt,
                isLevelGreaterThanOne = isLevelGreaterThanOne.value
            ).invoke()
            // With reactions disabled, neither zinger is composed; a missing reaction counts as 0.
            if (isReactionEnabled)
                ZingingComposable(
                    style = style.value,
                    reactionCount = stickyModelData.reaction?.count ?: 0,
                    zoomLevel = zoomLevel,
                    isReactedBySelf = stickyModelData.isReactedBySelf,
                    isLevelGreaterThanThree = isLevelGreaterThanThree.value,
                    lottieExt = lottieExt,
                    onClick = { onReactionClickListener?.invoke(stickyModelData) },
                    modifier = Modifier.fillMaxSize()
                )

            // The tooltip gets the style's State rather than its value, and fills the card so it
            // can align to the top-end corner.
            rememberReactionToolTipComposable(
                stickyModelData,
                isLevelGreaterThanFive.value,
                style = style,
                Modifier.fillMaxSize()
            ).invoke()
        }
        // On leaving composition, or when recompositionState flips, the listener gets this id with
        // no tap model, so it can drop the tap area for this sticky.
        DisposableEffect(Unit) {
            StickyEffectDisposable(onRectChange, stickyModelData)
        }
    }
}

/**
 * The sticky's body for its variant: the list card (First), the map card (Second) or the share
 * card (Third, Fourth).
 */
@Composable
private fun StickyActionsComposable(
    type: StickyVariant,
    style: StickyStyle,
    stickyMedia: StickyMedia?,
    isEnabled: Boolean,
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanOne: Boolean,
    isLevelGreaterThanTwo: Boolean,
    mapImpressionEvent: Map<String, String>?,
    onDeleteCommentVisibleChange: (Boolean) -> Unit,
    isDeleteCommentVisible: Boolean,
    lottieExt: LottieUrlMap,
    isPopular: Boolean,
    onDeleteClick: () -> Unit,
) {
    // Each branch relies on the subtype that createStickyModelForType builds for that variant:
    // StickyTabStyle for First, LargeStickyStyle for Second, SmallStickyStyle for Third and
    // Fourth.
    when (type) {
        is StickyVariant.First -> StickyListContent(style, isPopular, isEnabled, isDeleteCommentVisible, onDeleteCommentVisibleChange, onDeleteClick, stickyMedia, mapImpressionEvent)
        is StickyVariant.Second -> StickyMapContent(style as LargeStickyStyle, isPopular, lottieExt, stickyMedia, isLevelGreaterThanZero, isLevelGreaterThanOne, isLevelGreaterThanTwo)
        is StickyVariant.Third, is StickyVariant.Fourth -> StickyShareContent(style, isPopular, isEnabled, isDeleteCommentVisible, onDeleteCommentVisibleChange, onDeleteClick, stickyMedia, mapImpressionEvent)
    }
}

/**
 * Requires a StickyTabStyle, because the style is cast unconditionally below; any other
 * StickyStyle throws ClassCastException, even with deletion disabled.
 */
@Composable
private fun StickyListContent(
    style: StickyStyle,
    isPopular: Boolean,
    isStickyDeletionEnabled: Boolean,
    isDeleteCommentVisible: Boolean,
    deleteCommentVisibility: (Boolean) -> Unit,
    onDeleteClick: () -> Unit,
    stickyMedia: StickyMedia?,
    mapImpressionEvent: Map<String, String>? = null
) {
    // The icon only opens the dialog; the delete itself runs from the dialog's onDeleteClick. The
    // dialog gets the same visibility callback, so both drive the one flag held in
    // StickyBoxComposable.
    if (isStickyDeletionEnabled) {
        // The button sits at the style's offsetModifier and shows a 16dp delete drawable with an
        // empty content description.
        IconButton(
            modifier = (style as StickyTabStyle).offsetModifier,
            onClick = { deleteCommentVisibility(true) },
            content = {
                AsyncImage(
                    modifier = Modifier.size(16.dp),
                    model = R.drawable.ic_delete_24,
                    contentDescription = ""
                )
            },
        )
        PlatformFactory.create().DeleteCommentDialogComposable(
            isDeleteCommentVisible,
            deleteCommentVisibility,
            onDeleteClick = {
                onDeleteClick()
            }
        )
    }

    // The comment and media are drawn through renderStickyCommon whether or not deletion is on.
    renderStickyCommon(style as StickyTabStyle, modifier =  style.overlayModifier, stickyMedia = stickyMedia, mapImpressionEvent = mapImpressionEvent)
}

/**
 * Map card body: shows MapCommentComposable in the large style's overlay area and passes it only
 * the level-zero and level-two zoom flags.
 */
@Composable
private fun StickyMapContent(
    style: LargeStickyStyle,
    isPopular: Boolean,
    lottieExt: LottieUrlMap,
    stickyMedia: StickyMedia?,
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanOne: Boolean,
    isLevelGreaterThanTwo: Boolean
) {
    MapCommentComposable(style, modifier = style.overlayModifier, stickyMedia = stickyMedia, isLevelGreaterThanZero = isLevelGreaterThanZero, isLevelGreaterThanTwo = isLevelGreaterThanTwo)
}

/**
 * When deletion is enabled, the style must be both StickyTabStyle and SmallStickyStyle, since
 * both casts run; otherwise it only needs to be SmallStickyStyle.
 */
@Composable
private fun StickyShareContent(
    style: StickyStyle,
    isPopular: Boolean,
    isStickyDeletionEnabled: Boolean,
    isDeleteCommentVisible: Boolean,
    deleteCommentVisibility: (Boolean) -> Unit,
    onDeleteClick: () -> Unit,
    stickyMedia: StickyMedia?,
    mapImpressionEvent: Map<String, String>? = null
) {
    // Same delete flow as the list card: the icon opens the dialog, and its confirm calls
    // onDeleteClick.
    if (isStickyDeletionEnabled ) {
        IconButton(
            modifier = (style as StickyTabStyle).offsetModifier,
            onClick = { deleteCommentVisibility(true) },
            content = {
                AsyncImage(
                    modifier = Modifier.size(16.dp),
                    model = R.drawable.ic_delete_24,
                    contentDescription = ""
                )
            },
        )
        PlatformFactory.create().DeleteCommentDialogComposable(
            isDeleteCommentVisible,
            deleteCommentVisibility,
            onDeleteClick = {
                onDeleteClick()
            }
        )
    }

    // No zoomLevel is passed, so ShareStickyCommentComposable uses its default, LEVEL_FOUR.
    ShareStickyCommentComposable(
        style = style as SmallStickyStyle,
        modifier =  style.overlayModifier,
        stickyMedia = stickyMedia,
        mapImpressionEvent = mapImpressionEvent)
}

/**
 * Turns an epoch-millis string into a short age label with only the largest nonzero unit among
 * days, hours and minutes, or "Now" when all three are 0. toLong throws NumberFormatException on a
 * non-numeric string; the one caller passes a Long's toString.
 */
private fun formatElapsedTime(timeInMillis: String): String {

    // Compute elapsed time since timeInMillis
    val elapsedMillis = VibeUtils().currentTimeMillis() - timeInMillis.toLong()
    // A posted time at or after the current clock gives an empty string, which the caller still
    // renders as empty text.
    if (elapsedMillis <= 0) {
        return ""
    }

    val builder = StringBuilder(10)

    // Days
    val days = VibeUtils().millisToDays(elapsedMillis)
    if (days > 0) {
        builder.append("${days}d")
    }

    // Hours
    val hours = VibeUtils().millisToHours(elapsedMillis)
    // Hours are used only when no day count was written; e.g. if millisToDays gives 0 and
    // millisToHours gives 5, the label is "5h" whatever the minutes are.
    if (builder.isEmpty() && hours > 0) {
        builder.append("${hours}h")
    }

    // Minutes
    val minutes = VibeUtils().millisToMinutes(elapsedMillis)
    if (builder.isEmpty() && minutes > 0) {
        builder.append("${minutes}m")
    }

    // Fallback
    if (builder.isEmpty()) {
        builder.append("Now")
    }

    return builder.toString()
}

/**
 * Maps each variant to a style type and size: First to StickyTabStyle at 216dp, Second to
 * LargeStickyStyle at 88dp, and Third and Fourth to SmallStickyStyle at 295dp and 230dp. Every
 * style's colors come from parsing the model's stickyCardTheme, and the casts in the body
 * composables depend on these pairings.
 */
private fun createStickyModelForType(stickyModel: StickyModel, type: StickyVariant):StickyStyle =

    when (type) {
        is StickyVariant.First -> {
            StickyTabStyle(
                size = 216.dp,
                bgColors = stickyModel.stickyCardTheme.parseColorsFrom(),
            )
        }

        is StickyVariant.Second -> {
            LargeStickyStyle(
                size = 88.dp,
                bgColors = stickyModel.stickyCardTheme.parseColorsFrom()
            )
        }

        is StickyVariant.Third -> {
            SmallStickyStyle(
                size = 295.dp,
                bgColors = stickyModel.stickyCardTheme.parseColorsFrom()
            )
        }

        is StickyVariant.Fourth -> {
            SmallStickyStyle(
                size = 230.dp,
                bgColors = stickyModel.stickyCardTheme.parseColorsFrom()
            )
        }
    }


// Draws a shadow around the box once isZingLOneReached is set
private fun Modifier.applyStickyStyle(isZingLOneReached: Boolean): Modifier {

    // Without the level, the receiver is returned unchanged so the chain in AllTimeZinger keeps
    // its other modifiers.
    if (isZingLOneReached) {
        return this.customShadow(
            color = Color(0xFFFAC02E),
            borderRadius = 100.dp,
            blurRadius = 3.dp,
            spread = 1f
        )
    }
    return this
}

/**
 * Map card body: the text comes first. Only when the media has a URL does a media box follow; it
 * takes the column's remaining height through weight(1f) and keeps a 1.2 width-to-height ratio,
 * e.g. 120dp wide by 100dp tall. The GIF and image helpers both get the same URL and zoom flags.
 */
@Composable
fun MapCommentComposable(
    style: LargeStickyStyle,
    modifier: Modifier,
    stickyMedia: StickyMedia?,
    isLevelGreaterThanZero: Boolean,
    isLevelGreaterThanTwo: Boolean
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        rememberStickyText(style, isLevelGreaterThanZero, stickyMedia).invoke()
        stickyMedia?.url?.let { mediaUrl ->
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally)
                    .height(IntrinsicSize.Min)
                    .aspectRatio(1.2f)
            ) {
                rememberGifMedia(
                    isLevelGreaterThanTwo = isLevelGreaterThanTwo,
                    url = mediaUrl
                ).invoke()
                rememberImageMedia(
                    isLevelGreaterThanZero = isLevelGreaterThanZero,
                    isLevelGreaterThanTwo = isLevelGreaterThanTwo,
                    url = mediaUrl
                ).invoke()
            }
        }
    }
}

/**
 * A null text draws nothing; anything else is a single centered line in the given color and size.
 */
@Composable
private fun MapCommentText(
    modifier: Modifier = Modifier,
    textColor: Color,
    text: String?,
    fontSize: TextUnit,
    style: TextStyle = SoraTypography.captionTypography.subtitle1
) {
    if (text == null) return
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = fontSize,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = style
    )
}

/**
 * Loads the user's image URL when there is one, passing the dummy avatar resource name along with
 * it; with no user or no image, that resource is shown directly.
 */
@Composable
private fun MapSenderImage(modifier: Modifier, stickyUser: StickyUser?) {
    val url = stickyUser?.image
    if (url != null) {
        PlatformFactory.create().getNetworkImageAtom(
            url,
            modifier,
            ContentScale.Crop,
            null,
            "ic_dummy_avatar"
        )
    } else {
        PlatformFactory.create().getLocalResourceImageAtom(
            modifier,
            "ic_dummy_avatar",
            null,
            ContentScale.Crop,
            null
        )
    }
}

/**
 * Shows the mine badge above level three, or the avatar pair at or below it, and nothing for other
 * users' stickies. The two flags are never true together, so a zoom change cross-fades between
 * them over 400ms.
 */
@Composable
private fun MineStickyBadge(
    isMineSticky: Boolean,
    stickyUser: StickyUser?,
    isLevelGreaterThanThree: Boolean,
    style: StickyStyle
) {
    val isMyAvatarVisible by derivedStateOf { !isLevelGreaterThanThree && isMineSticky }
    val isMineBadgeVisible by derivedStateOf { isLevelGreaterThanThree && isMineSticky }

    AnimatedVisibility(
        modifier = style.defaultModifier,
        visible = isMineBadgeVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        ComposableSingletonsStickyBoxComposableKt.stickyBadgeAboveThreeLambda(this)
    }

    AnimatedVisibility(
        modifier = style.fillModifier,
        visible = isMyAvatarVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        ComposableSingletonsStickyBoxComposableKt.stickyBadgeBelowFourLambda(this)
    }

    // The sender image fades with the same flag as the lambda above, but is placed by the style's
    // baseModifier.
    AnimatedVisibility(
        modifier = style.baseModifier,
        visible = isMyAvatarVisible,
        enter = fadeIn(tween(400)),
        exit = fadeOut(tween(400))
    ) {
        MapSenderImage(modifier = Modifier, stickyUser = stickyUser)
    }
}

/**
 * Badge for the user's own sticky.
 */
@Composable
fun MineStickyComposable(
    style: StickyStyle,
    stickyUser: StickyUser?,
    isMineSticky: Boolean,
    isLevelGreaterThanThree: Boolean,
) {
    // Forwards to MineStickyBadge, with the arguments reordered to match its parameters.
    MineStickyBadge(isMineSticky, stickyUser, isLevelGreaterThanThree, style)
}

/**
 * Shows the reaction tooltip on a large sticky when the model asks for it
 * and the zoom level is above five.
 */
@Composable
fun ReactionToolTipComposable(
    stickyModel: StickyModel,
    isLevelGreaterThanFive: Boolean,
    style: State<StickyStyle>,
    modifier: Modifier,
) {
    Box(
        modifier = modifier,
    ) {
        // The tooltip fades over 1200ms and sits 7dp right of and 24dp above the box's top-end
        // corner; the style's tooltip modifier is read even while the tooltip is hidden.
        AnimatedVisibility(
            visible = stickyModel.isToolTipNeeded && isLevelGreaterThanFive && style.value is LargeStickyStyle,
            modifier = style.value.reactionToolTipModifier
                .align(Alignment.TopEnd)
                .offset(7.dp, (-24).dp),
            enter = fadeIn(tween(1200)),
            exit = fadeOut(tween(1200)),
        ) {
            ComposableSingletonsStickyBoxComposableKt.stickyTooltipLambda(this)
        }
    }
}

/**
 * Briefly shows the reacted-count icon, scaled to the zoom level, each time
 * the reaction count changes.
 */
@Composable
fun RealTimeZinger(
    zoomLevel: ZoomLevel,
    reactionCount: Int,
    modifier: Modifier,
    style: StickyStyle,
) {
    // A count of 0 removes this whole branch, including the remembered flag, so the flag starts
    // hidden again when the count turns positive.
    if (reactionCount > 0) {
        // Kept outside the key, so the same flag survives count changes; the effect below sets it.
        var isReactionVisible by remember { mutableStateOf(false) }
        // Equals 1 when toScale(zoomLevel) matches fiveZoom and shrinks as the zoom scale
        // grows, so the icon's on-screen size stays roughly steady.
        val animateScale by animateFloatAsState(
            targetValue = (ZoomLevelConverter.fiveZoom / ZoomLevelConverter.toScale(zoomLevel)),
            animationSpec = tween(500),
        )

        // Restarts the effect and the box whenever the reaction count changes
        key(reactionCount) {
            // The key changes with the count, so this effect restarts on every change: e.g. a
            // count of 4 becoming 5 shows the icon, and 800ms later its 400ms fade-out begins. A
            // change within those 800ms cancels the old effect and starts a fresh 800ms.
            LaunchedEffect(Unit) {
                isReactionVisible = true
                // Keep visible briefly, then hide
                delay(800)
                isReactionVisible = false
            }

            Box(modifier = modifier) {
                // Placed 5dp right of the bottom-start corner and down by half the zinger size;
                // the scale is read inside graphicsLayer, so the zoom animation updates the
                // drawing layer without a new layout.
                AnimatedVisibility(
                    visible = isReactionVisible,
                    modifier = style.realTimeZingerModifier
                        .align(Alignment.BottomStart)
                        .offset(5.dp, style.realTimeZingerSize / 2)
                        .graphicsLayer {
                            scaleX = animateScale
                            scaleY = animateScale
                        },
                    enter = fadeIn(tween(200)),
                    exit = fadeOut(tween(400)),
                ) {
                    ComposableSingletonsStickyBoxComposableKt.reactedCountIconLambda(this)
                }
            }
        }
    }
}

/**
 * Row version of MapCommentText: start-aligned rather than centered, and aligned by baseline so
 * the name and the smaller " says" share one text baseline.
 */
@Composable
private fun RowScope.RowMapCommentText(
    modifier: Modifier = Modifier,
    textColor: Color,
    text: String?,
    fontSize: TextUnit,
    style: TextStyle = SoraTypography.captionTypography.h6
) {
    if (text == null) return

    Text(
        modifier = modifier.alignByBaseline(),
        text = text,
        color = textColor,
        fontSize = fontSize,
        textAlign = TextAlign.Start,
        maxLines = 1,
        style = style
    )
}

/**
 * The list card's comment: the text starts at the size the tab style gives for one line and steps
 * down with the style's line counts until it fits above the media, which takes the height the
 * style gives for that line count.
 */
@Composable
internal fun renderStickyCommon(
    style: StickyTabStyle,
    modifier: Modifier,
    stickyMedia: StickyMedia?,
    mapImpressionEvent: Map<String, String>? = null,
) {
    // Fixed at first composition, so a later change to the media URL doesn't change the gif flag
    // used for sizing.
    val isGifSelected = remember { stickyMedia?.url != null }
    // These states are shared with the measure, draw and text-layout callbacks below. The text
    // starts undrawn at the style's one-line size, and the media starts at the style's height for
    // 0.
    val lineCount = remember { mutableStateOf(1) }
    val shrunkFontSize = remember { mutableStateOf(style.getTextSize(lineCount.value, isGifSelected)) }
    val imageHeight = remember { mutableStateOf(style.getTextBoxHeight(0)) }
    val readyToDraw = remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        stickyMedia?.messageText?.let { text ->
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // Each callback gets the states it needs; because the font size is read here, any
                // update to shrunkFontSize lays the text out again at the new size.
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth()
                        .layout(ListCommentMeasureLambda(isGifSelected, imageHeight, this))
                        .drawWithContent(ListCommentDrawLambda(readyToDraw)),
                    maxLines = 10,
                    onTextLayout = ListCommentTextLayoutLambda(lineCount, style, isGifSelected, shrunkFontSize, imageHeight, readyToDraw),
                    style = TextStyle(
                        fontSize = shrunkFontSize.value,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = SoraTypography.soraFontFamily,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
        // The GIF fills imageHeight, a state the callbacks above can change, and is centered
        // horizontally.
        stickyMedia?.url?.let { url ->
            PlatformFactory.create().getGifImageAtom(
                url,
                Modifier.align(Alignment.CenterHorizontally).height(imageHeight.value),
                ContentScale.FillHeight,
                null
            )
        }
    }
}

/**
 * Share card body: the text shows from LEVEL_ONE up and the media only above LEVEL_THREE. The font
 * starts at 22sp with media or 32sp without, and each layout that overflows cuts it by 10%, e.g.
 * 32, 28.8, then 25.92sp. This repeats until the text fits within 10 lines, after which it is
 * drawn.
 */
@Composable
internal fun ShareStickyCommentComposable(
    style: SmallStickyStyle,
    modifier: Modifier,
    stickyMedia: StickyMedia?,
    zoomLevel: ZoomLevel = ZoomLevel.LEVEL_FOUR,
    mapImpressionEvent: Map<String, String>? = null,
) {
    // Fixed at first composition, as in renderStickyCommon.
    val isGifSelected = remember { stickyMedia?.url != null }
    var shrunkFontSize by remember { mutableStateOf((if (isGifSelected) 22 else 32).sp) }
    var imageHeight by remember { mutableStateOf(127.dp) }
    var readyToDraw by remember { mutableStateOf<Boolean>(false) }
    var lineCount by remember { mutableStateOf(1) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Text needs a zoom value at or above LEVEL_ONE's.
        if (zoomLevel.value >= ZoomLevel.LEVEL_ONE.value) {
            stickyMedia?.messageText?.let {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = it,
                        modifier = Modifier.fillMaxWidth()
                            .padding(0.dp, 0.dp, 0.dp, 6.dp)
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                // With media, this stores the height left in the box after the
                                // text, e.g. a 300dp maxHeight minus 120dp of text gives 180dp;
                                // the state is written during layout.
                                if (isGifSelected) {
                                    imageHeight = maxHeight - placeable.height.toDp()
                                }
                                layout(placeable.width, placeable.height) {
                                    // Placed at the origin at its measured size, so this modifier
                                    // only observes the measurement.
                                    placeable.placeRelative(0, 0)
                                }
                            }
                            // The text is only drawn once its font size has settled.
                            .drawWithContent { if (readyToDraw) drawContent() },
                        maxLines = 10,
                        onTextLayout = { textLayoutResult ->
                            lineCount = textLayoutResult.lineCount
                            if (textLayoutResult.hasVisualOverflow) {
                                // Each shrink changes the font state, which recomposes and lays
                                // the text out again; readyToDraw stays false until a layout no
                                // longer overflows, so the shrinking steps never appear on screen.
                                shrunkFontSize = shrunkFontSize * 0.9f
                            } else {
                                readyToDraw = true
                            }
                        },
                        style = TextStyle(
                            fontSize = shrunkFontSize,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = SoraTypography.soraFontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }

        // Media needs a zoom value strictly above LEVEL_THREE's; its box takes the remaining
        // height and keeps a 1.7777778 width-to-height ratio, e.g. 320dp wide by 180dp tall.
        if (zoomLevel.value > ZoomLevel.LEVEL_THREE.value) {
            stickyMedia?.url?.let {
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterHorizontally)
                        .height(IntrinsicSize.Min)
                        .aspectRatio(1.7777778f)
                ) {
                    PlatformFactory.create().getGifImageAtom(
                        it,
                        Modifier.align(Alignment.Center).fillMaxSize(),
                        ContentScale.FillHeight,
                        null
                    )
                }
            }
        }
    }

}

/**
 * Composes the lasting badge and the brief count pop with the same style and modifier; both are
 * built by remember helpers whose lambdas are invoked at once.
 */
@Composable
fun ZingingComposable(
    style: StickyStyle,
    reactionCount: Int,
    zoomLevel: ZoomLevel,
    isReactedBySelf: Boolean,
    isLevelGreaterThanThree: Boolean,
    lottieExt: LottieUrlMap,
    onClick: () -> Unit,
    modifier: Modifier
) {
    rememberAllTimeZinger(style, reactionCount, isReactedBySelf, lottieExt, isLevelGreaterThanThree, onClick, modifier)()
    rememberRealTimeZinger(reactionCount, isLevelGreaterThanThree, zoomLevel, modifier, style)()
}

/**
 * Author row: avatar, then name and elapsed time, then an optional share icon. It is shown above
 * level three with a 400ms fade, and nothing is shown for a null user. With sharing on, weights of
 * 0.2, 1 and 0.2 split the row, so the details get 1/1.4, about 71%, of the width shared by
 * weight.
 */
@Composable
internal fun StickyUserComposable(
    stickyUser: StickyUser?,
    postedTime: Long?,
    style: StickyStyle,
    isLevelGreaterThanThree: Boolean,
    isShareEnabled: Boolean,
    onShareClick: () -> Unit
) {
    stickyUser?.let { user ->
        AnimatedVisibility(
            isLevelGreaterThanThree,
            enter = fadeIn(animationSpec = tween(durationMillis = 400)),
            exit = fadeOut(animationSpec = tween(durationMillis = 400))
        ) {
            Row(
                modifier = style.userRowModifier
            ) {
                // Weights only apply when the share icon takes part of the row
                val modifier = if (isShareEnabled) {
                    Modifier.weight(0.2f)
                } else {
                    Modifier
                }
                val weight = if (isShareEnabled) {
                    Modifier.weight(1f)
                } else {
                    Modifier
                }
                MapSenderImage(style.avatarModifier.then(modifier), stickyUser)
                Column(
                    modifier = style.userDetailsModifier.then(weight)
                ) {
                    user.name?.let { name ->
                        Row {
                            // Names are shortened unless the user is explicitly not anonymous
                            RowMapCommentText(
                                textColor = style.nameColor,
                                text = if (user.anon != false) name.truncateFirstWord(15) else name,
                                fontSize = style.nameFontSize,
                                style = SoraTypography.captionTypography.h1
                            )
                            // Only a user flagged non-anonymous gets the " says" suffix, drawn at
                            // 60% alpha and 2sp below the name size after cutting it to whole sp,
                            // e.g. 14.5sp gives 12sp.
                            if (user.anon == false) {
                                RowMapCommentText(
                                    textColor = style.nameColor.copy(alpha = 0.6f),
                                    text = " says",
                                    fontSize = (style.nameFontSize.value.toInt() - 2).sp,
                                    style = SoraTypography.captionTypography.subtitle1
                                )
                            }
                        }
                        // The time sits inside the name block, so a user with no name shows no
                        // time either; an empty label from formatElapsedTime still renders as an
                        // empty Text.
                        postedTime?.toString()?.let { time ->
                            MapCommentText(
                                textColor = style.timeColor,
                                text = formatElapsedTime(time),
                                fontSize = style.timeFontSize
                            )
                        }
                    }
                }
                // The share icon takes the last 0.2 weight, is centered vertically and calls
                // onShareClick without a ripple.
                if (isShareEnabled) {
                    Icon(
                        Icons.Default.Share,
                        contentDescription = "Share",
                        modifier = style.shareIconModifier
                            .weight(0.2f)
                            .align(Alignment.CenterVertically)
                            .rippleFreeClickable { onShareClick() }
                    )
                }
            }
        }
    }
}
