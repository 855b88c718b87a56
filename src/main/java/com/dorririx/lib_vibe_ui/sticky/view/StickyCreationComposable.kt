/*
 * Builds a sticky-note creation card in Compose. The card is a square with a colour gradient that
 * rises above the keyboard and holds a multi-line comment field, an optional gif preview, and
 * close, gif and send buttons, plus a header row when the sticky creation experiment flag is on.
 * StickyCreationComposable owns the comment text, the colour pair and the error flag, and passes
 * them down to CommentComposable and CommentEtComposable, which resize the font and the gif area
 * from the field's line count. On send, isValidComment checks the comment against the profanity
 * database on the IO dispatcher, then sendMessage either builds a StickyNoteCardModel for
 * onSendClick or raises the restricted-words error. Positions come from one ConstraintSet keyed by
 * layoutId strings, so every layoutId used here must match an id in getConstraintSet.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.layoutId
import androidx.core.graphics.toColorInt
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.composableRepository.ColorPalette
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.core.live.profanity.ProfanityDatabase
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addStickyDataImpression
import com.dorririx.lib_vibe_ui.kmp.analytics.sendEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.markTracked
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import vibe.StickyNoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.creation.randomColorPair
import app.stickynote.Reaction
import app.stickynote.StickyCardTheme
import app.stickynote.StickyMedia
import app.stickynote.StickyNoteCardModel
import app.text.collapseWhitespace

/**
 * Length at which the counter appears under the comment field; nothing here trims or blocks input
 * past it.
 */
private const val MAX_COMMENT_LIMIT = 200

/**
 * Entry composable for the creation card. gifUrl is shared with the caller: the caller sets it
 * after a gif is picked, and the preview's delete icon sets it back to null. keyboardHeight is in
 * pixels and moves the card through a translation, unless keyboardListener exists and reports
 * itself disabled, in which case imePadding is used instead. When stickyCreationEventDataHolder is
 * given, it is overwritten with the current text, colour and gif on every recomposition of the
 * card column.
 */
@Composable
fun StickyCreationComposable(
    gifUrl: MutableState<String?>,
    onSendClick: (StickyNoteCardModel) -> Unit,
    onCloseClick: () -> Unit,
    onAddGifClick: () -> Unit,
    onStopWordError: (String, String) -> Unit,
    keyboardHeight: Int,
    interactionViewModel: StickyNoteRepository?,
    isGifBottomSheetVisible: Boolean,
    onEditClick: () -> Unit,
    stickyCreationBaseEventModel: StickyCreationBaseEventModel?,
    stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>?,
    keyboardListener: InputConnectionHandler?,
) {
    // Avatar and user name are shown only in the experiment header; with no repository passed,
    // userName is null and the header shows an empty string through orEmpty.
    val userDp = UserManager.getInstance().image
    val userName = interactionViewModel?.userName
    // The flag is read during composition and selects the constraint set as well as several sizes,
    // shapes and placeholder texts below.
    val stickyCreationExperiment = PlatformFactory.createPlatform().isStickyCreationExperimentEnabled

    // Starts from 0 until a keyboard height is reported. Because the
    // state is remembered, it survives recomposition and is only changed by the check below.
    val imeHeight =
        remember { mutableStateOf(0) }
    // Keeps the smallest non-zero keyboard height reported so far
    if (keyboardHeight > 0 && (imeHeight.value == 0 || imeHeight.value >= keyboardHeight)) {
        imeHeight.value = keyboardHeight
    }
    // Negative because it is used as a translationY that lifts the card: a 900 px keyboard gives
    // -900f.
    val keyboardOffset = -imeHeight.value.toFloat()
    // While the gif bottom sheet is visible, the card rises a further 44 dp, converted to pixels
    // with the current density so it can be subtracted from the pixel keyboard offset.
    val gifSheetOffset = if (isGifBottomSheetVisible) {
        with(LocalDensity.current) { 44.dp.roundToPx() }
    } else {
        0
    }

    // Animates between targets over 150 ms. Example: a 900 px keyboard with the sheet visible at
    // density 2.0 gives -900 - 88 = -988f. The State itself is handed to
    // getKeyboardPaddingModifier, not its value, so the layer reads it late.
    val animatedOffset = animateFloatAsState(
        targetValue = keyboardOffset - gifSheetOffset,
        animationSpec = tween(
            durationMillis = 150, easing = LinearOutSlowInEasing
        )
    )

    // The custom keyboard's input service (KeyboardInputContent) is not built: the system
    // keyboard serves the card.
    run {
            // The same FocusRequester is used by the first-frame focus effect, the text field's
            // focusRequester modifier and the Done action, which frees it.
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current
            // The card sits at the bottom, centred in a full-screen column whose click handler
            // does nothing.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .rippleFreeClickable { },
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A random colour pair is picked once and kept for the card's life. first is the
                // gradient's top colour and the value sent to analytics; both go into
                // StickyCardTheme.
                val stickyColor by remember {
                    mutableStateOf(randomColorPair())
                }
                // Built from the flag at first composition only; remember has no key, so the set
                // is not rebuilt later.
                val constraintSet = remember { getConstraintSet(stickyCreationExperiment) }
                val showStopWordError = remember { mutableStateOf(false) }
                val comment = remember { mutableStateOf("") }
                val coroutineScope = rememberCoroutineScope()
                val context = LocalContext.current
                // derivedStateOf recomputes only when comment or gifUrl changes. Example: "   "
                // with no gif keeps send disabled, while a gif with empty text enables it.
                val isSendEnable = remember {
                    derivedStateOf { comment.value.isNotBlank() || !gifUrl.value.isNullOrEmpty() }
                }

                // Replaces the holder with a fresh snapshot each time this column recomposes; the
                // last argument is always false here.
                stickyCreationEventDataHolder?.value = StickyCreationEventDataHolder(
                    comment.value,
                    stickyColor.first,
                    gifUrl.value,
                    stickyCreationBaseEventModel,
                    false
                )

                // Requests focus once, when the card first appears: after its first frame, since the
                // text field is composed only when its BoxWithConstraints is measured.
                LaunchedEffect(Unit) {
                    withFrameNanos { }
                    focusRequester.requestFocus()
                }

                // getKeyboardPaddingModifier comes first in the chain, so its translation or
                // padding moves the whole card, shadow included. The card is 276 dp square and
                // gets rounded corners only in the experiment.
                ConstraintLayout(
                    constraintSet = constraintSet,
                    modifier = getKeyboardPaddingModifier(keyboardListener) { animatedOffset }
                        .padding(bottom = 28.dp)
                        .layoutId("stickyBg")
                        .customShadow(Color(0x24000000), 0.dp, 6.dp, 4.dp, 1.dp, 0f, true)
                        .size(276.dp)
                        .background(
                            brush = Brush.verticalGradient(stickyColor.parseStickyColors()),
                            shape = RoundedCornerShape(if (stickyCreationExperiment) 6.dp else 0.dp)
                        )
                ) {
                    // Header shown only in the experiment: a 44 dp strip fading from dark to
                    // clear, with the avatar, name and edit icon, each placed by its layoutId in
                    // getConstraintSet.
                    if (stickyCreationExperiment) {
                        Box(
                            modifier = Modifier
                                .layoutId("headerGradient")
                                .fillMaxWidth()
                                .height(44.dp)
                                .background(
                                    brush = Brush.verticalGradient(
                                        listOf(Color.Black.copy(alpha = 0.12f), Color.Transparent)
                                    )
                                )
                        )
                        NetworkImageAtom(
                            userDp,
                            Modifier
                                .layoutId("avatarLogo")
                                .size(24.dp)
                                .clip(CircleShape),
                            ContentScale.Crop
                        )
                        Text(
                            text = userName.orEmpty(),
                            modifier = Modifier.layoutId("userName"),
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                            fontFamily = SoraTypography.soraFontFamily,
                            maxLines = 1
                        )
                        LocalResourceImageAtom(
                            Modifier
                                .layoutId("editIcon")
                                .size(24.dp)
                                .rippleFreeClickable { onEditClick() },
                            com.dorririx.lib_vibe_ui.R.drawable.ic_edit_user,
                            "edit"
                        )
                    }

                    // Typing clears the restricted-words error, so it shows again only after
                    // another rejected send. Deleting the gif nulls the shared gifUrl, which hides
                    // the preview and may disable send.
                    CommentComposable(
                        modifier = Modifier.layoutId("commentBox"),
                        gifUrl = gifUrl.value,
                        etText = comment.value,
                        focusRequester = focusRequester,
                        stickyCreationExperiment = stickyCreationExperiment,
                        onCommentChange = { text ->
                            comment.value = text
                            showStopWordError.value = false
                        },
                        onDeleteClick = { gifUrl.value = null },
                        keyboardListener = keyboardListener,
                        stickyCreationEventDataHolder = stickyCreationEventDataHolder
                    )

                    // Close hides the keyboard first, then lets the caller dismiss the card.
                    LocalResourceImageAtom(
                        Modifier
                            .layoutId("closeBtn")
                            .size(28.dp)
                            .rippleFreeClickable {
                                keyboardController?.hide()
                                onCloseClick()
                            },
                        com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_close,
                        "close"
                    )

                    // Always enabled; the button picks its own look from the flag.
                    AddGifBtnComposable(
                        modifier = Modifier.layoutId("addGifBtn"),
                        isEnabled = true,
                        onAddGifClick = onAddGifClick,
                        stickyCreationExperiment = stickyCreationExperiment
                    )

                    // Clickable only while isSendEnable holds. The engagement event fires before
                    // validation, so it is logged even when the text is later rejected. The check
                    // runs in the remembered coroutine scope, which is cancelled if the card
                    // leaves composition before the check ends.
                    LocalResourceImageAtom(
                        Modifier
                            .layoutId("sendBtn")
                            .size(40.dp)
                            .rippleFreeClickable(isSendEnable.value) {
                                sendEngagementEvent(
                                    "sticky_creation",
                                    "sticky_send",
                                    stickyCreationBaseEventModel
                                ) {
                                    sendStickyEngagement(comment, stickyColor, gifUrl)
                                }
                                keyboardController?.hide()
                                // comment.value and gifUrl.value are read when the launched
                                // coroutine calls sendMessage, after the tap handler has returned.
                                coroutineScope.launch {
                                    sendMessage(
                                        gifUrl.value,
                                        comment.value,
                                        stickyColor,
                                        context,
                                        onSendClick
                                    ) {
                                        // On rejection the local flag shows the red hint, and the
                                        // caller receives the rejected text and the top colour.
                                        showStopWordError.value = true
                                        onStopWordError(comment.value, stickyColor.first)
                                    }
                                }
                            },
                        if (isSendEnable.value) {
                            com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_send_button
                        } else {
                            com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_send
                        },
                        "send"
                    )

                    // The stopWord constraints put this text 8 dp below the card's bottom edge,
                    // outside the 276 dp square.
                    if (showStopWordError.value) {
                        Text(
                            text = "Please remove restricted words",
                            modifier = Modifier.layoutId("stopWord"),
                            color = Color(0xFFE25B5B),
                            style = SoraTypography.headingTypography.caption
                        )
                    }
                }

                // When leaving, the keyboard is hidden, so it does not stay open over the next
                // screen; the text field's focus leaves with the field.
                DisposableEffect(Unit) {
                    onDispose {
                        keyboardController?.hide()
                    }
                }
            }
        }
}

@Preview
@Composable
fun StickyCreationPreview() {
    // Preview with no repository, analytics holders or keyboard listener. With a null listener the
    // translation path is taken, and a zero keyboard height leaves the card unshifted.
    StickyCreationComposable(
        gifUrl = mutableStateOf(null),
        onSendClick = { },
        onCloseClick = { },
        onAddGifClick = {},
        onStopWordError = { _: String, _: String -> },
        keyboardHeight = 0,
        interactionViewModel = null,
        isGifBottomSheetVisible = false,
        onEditClick = {},
        stickyCreationBaseEventModel = null,
        stickyCreationEventDataHolder = null,
        keyboardListener = null
    )
}

/**
 * Gif button with two looks chosen by the flag. In the experiment it is a white pill with a moving
 * gradient, drawn only while currentIteration is below the platform's shimmer count; otherwise it
 * is a small faint circle.
 */
@Composable
private fun AddGifBtnComposable(
    modifier: Modifier, isEnabled: Boolean, onAddGifClick: () -> Unit, stickyCreationExperiment: Boolean
) {
    val infiniteTransition = rememberInfiniteTransition()
    val maxShimmerRepetition = PlatformFactory.createPlatform().gifButtonShimmerCount
    val currentIteration = remember { mutableStateOf(0) }
    // Keyed on the counter: each increment changes the key and restarts the effect, so the count
    // rises once every 1400 ms until it reaches the limit, then stops. Example: a limit of 3 ends
    // the shimmer about 4.2 s after first composition; a limit of 0 or less never shows it.
    LaunchedEffect(currentIteration.value) {
        delay(1400L)
        if (currentIteration.value < maxShimmerRepetition) {
            currentIteration.value = currentIteration.value + 1
        }
    }
    if (stickyCreationExperiment) {
        // Runs 0 to 1000 in 600 ms after an 800 ms delay, restarting at 0 each cycle. The
        // gradient's end point slides right, carrying the pale middle band of the five colours
        // with it.
        val offset = infiniteTransition.animateFloat(
            initialValue = 0F, targetValue = 1000F, animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 600, delayMillis = 800, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        )
        val brush = Brush.linearGradient(
            colors = listOf(
                Color.White,
                Color.White,
                Color(0xFFFFD497).copy(alpha = 0.25f),
                Color.White,
                Color.White
            ), start = Offset.Zero, end = Offset(offset.value, 0F)
        )

        val buttonModifier = modifier
            .customShadow(Color.Black.copy(alpha = 0.5f), 30.dp, 10.dp, 5.dp, spread = 0.08f)
            .background(Color.White, RoundedCornerShape(36.dp))
            .border(
                width = 1.dp,
                color = Color.LightGray.copy(alpha = 0.5f),
                shape = RoundedCornerShape(36.dp)
            )
        // The shimmer is shown only for a limited number of iterations
        val shimmerModifier = if (currentIteration.value < maxShimmerRepetition) {
            buttonModifier.then(modifier.background(brush, RoundedCornerShape(36.dp)))
        } else {
            buttonModifier
        }

        // The pill is laid out at 80×48 dp and then scaled by 1.5. scale only changes drawing, so
        // the layout slot stays 80×48 dp.
        LocalResourceImageAtom(
            shimmerModifier
                .size(width = 80.dp, height = 48.dp)
                .scale(1.5f)
                .rippleFreeClickable(isEnabled) {
                    onAddGifClick()
                },
            com.dorririx.lib_vibe_ui.R.drawable.ic_gif
        )
    } else {
        // Non-experiment look: a 28 dp faint circle with inner padding around the gif icon.
        LocalResourceImageAtom(
            modifier
                .size(28.dp)
                .background(Color.Black.copy(alpha = 0.05f), CircleShape)
                .padding(horizontal = 4.dp, vertical = 8.dp)
                .rippleFreeClickable(isEnabled) {
                    onAddGifClick()
                },
            com.dorririx.lib_vibe_ui.R.drawable.ic_gif
        )
    }
}

/**
 * Column holding the text field, an over-limit counter and the gif preview. imageHeight is set
 * from CommentEtComposable's line-count callback through linePadding. It is read twice: by the
 * layout modifier to cap the field's height, and by the preview box as its height. It stays 0 dp
 * while no gif is set.
 */
@Composable
private fun CommentComposable(
    modifier: Modifier,
    gifUrl: String?,
    etText: String,
    focusRequester: FocusRequester,
    stickyCreationExperiment: Boolean,
    onCommentChange: (String) -> Unit,
    onDeleteClick: () -> Unit,
    keyboardListener: InputConnectionHandler?,
    stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>?,
) {
    val imageHeight = remember {
        mutableStateOf(0.dp)
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Center) {
        val etModifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp)
            .let {
                // The translucent white field background appears only outside the experiment.
                if (!stickyCreationExperiment) it.background(Color(0x33FFFFFF)) else it
            }
            .padding(4.dp)
            .layout { measurable, constraints ->
                // Text field height shrinks as the gif image grows
                val maxHeight = 35.coerceAtLeast(200.dp.roundToPx() - imageHeight.value.roundToPx())
                // The cap is 200 dp minus the image height, in pixels. Example: at density 2.0
                // with a 140 dp image, 400 - 280 = 120 px. The minimum stays at 35 dp.
                val placeable = measurable.measure(
                    constraints.copy(minHeight = 35.dp.roundToPx(), maxHeight = maxHeight)
                )
                layout(placeable.width, placeable.height) {
                    placeable.place(0, 0)
                }
            }
            .nestedScroll(object : NestedScrollConnection {
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                    available
            })

        // The placeholder is drawn only while the text is empty. innerTextField is always called,
        // so the field and cursor remain.
        CommentEtComposable(
            modifier = Modifier,
            etModifier = etModifier,
            decorationBox = { innerTextField ->
                if (etText.isEmpty()) {
                    DecorationBoxComposable(Modifier, gifUrl, stickyCreationExperiment)
                }
                innerTextField()
            },
            onCommentChange = onCommentChange,
            etText = etText,
            isGifSelected = gifUrl != null,
            focusRequester = focusRequester,
            onLineCountChange = { lineCount, isIncreasing ->
                imageHeight.value = linePadding(lineCount, gifUrl != null, isIncreasing)
            },
            keyboardListener = keyboardListener
        )

        // Shows from 200 characters up. Example: 200 characters gives "200/200" and 213 gives
        // "-213/200".
        if (etText.length >= MAX_COMMENT_LIMIT) {
            val errorText = (if (etText.length == MAX_COMMENT_LIMIT) {
                ""
            } else {
                "-"
            }) + etText.length + "/$MAX_COMMENT_LIMIT"
            // If a holder snapshot exists, it is attached to the impression. markTracked is called
            // before the counter text is drawn.
            TrackImpressionEvent("sticky_creation", "sticky_char_error", source = "sticky_creation") {
                stickyCreationEventDataHolder?.value?.let { addStickyDataImpression(it, this) }
                markTracked()
                Text(
                    errorText,
                    modifier = Modifier
                        .align(Alignment.End)
                        .background(Color(0x33FFFFFF), RoundedCornerShape(8.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color(0xFFE25B5B),
                    textAlign = TextAlign.Start,
                    style = SoraTypography.headingTypography.caption
                )
            }
        }

        // Preview only when a gif URL is set. Its box height follows imageHeight, the image fills
        // that height inside 13 dp padding on three sides, and the 28 dp delete icon sits at the
        // top end.
        gifUrl?.let {
            BoxWithConstraints(
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 8.dp)
                    .align(Alignment.CenterHorizontally)
                    .height(imageHeight.value)
            ) {
                Box(modifier = Modifier.align(Alignment.Center)) {
                    NetworkImageAtom(
                        it,
                        Modifier
                            .fillMaxHeight()
                            .align(Alignment.Center)
                            .padding(start = 13.dp, top = 13.dp, end = 13.dp),
                        ContentScale.FillHeight
                    )
                    LocalResourceImageAtom(
                        Modifier
                            .align(Alignment.TopEnd)
                            .size(28.dp)
                            .rippleFreeClickable { onDeleteClick() },
                        com.dorririx.common.R.drawable.ic_sticky_gif_delete,
                        "delete"
                    )
                }
            }
        }
    }
}

/**
 * Text field that picks its own font size from its line count and from whether the text grew or
 * shrank since the last layout. gifSelectedState mirrors isGifSelected, so adding or removing a
 * gif, which leaves the text unchanged, still triggers a recalculation during composition. Each
 * onTextLayout also reports the count and direction up to CommentComposable.
 */
@Composable
private fun CommentEtComposable(
    modifier: Modifier,
    etModifier: Modifier,
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit,
    onCommentChange: (newVal: String) -> Unit,
    etText: String,
    isGifSelected: Boolean,
    focusRequester: FocusRequester,
    onLineCountChange: (count: Int, isIncreasing: Boolean) -> Unit,
    keyboardListener: InputConnectionHandler?,
) {
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        val textSize = remember {
            mutableStateOf(48.sp)
        }
        val prevValueLength = remember {
            mutableStateOf(0)
        }
        val gifSelectedState = remember {
            mutableStateOf(false)
        }
        val lineCount = remember {
            mutableStateOf(0)
        }
        val keyboardController = LocalSoftwareKeyboardController.current
        // Recalculates the font size when the gif selection changes
        if (gifSelectedState.value == !isGifSelected) {
            // Example: three lines, no gif, text unchanged. The length equals the previous one, so
            // selectFontSize gives 48 sp; adding a gif at the same three lines gives 14 sp.
            textSize.value = fontSize(etText, prevValueLength, lineCount.value, isGifSelected)
            gifSelectedState.value = isGifSelected
            // On a pure gif toggle the length equals the previous one, so the direction is false
            // and linePadding uses its shrinking table (127 dp at 4 lines).
            onLineCountChange(lineCount.value, etText.length > prevValueLength.value)
        }
        val textFieldModifier = etModifier.focusRequester(focusRequester)
        val cursorBrush = Brush.verticalGradient(
            listOf(
                ColorPalette.primaryBlue, ColorPalette.primaryBlue
            )
        )
        // The computed size applies only to non-empty text; empty text uses 20 sp. Alignment is
        // left while empty and centred once there is text.
        val textStyle = TextStyle(
            color = Color(0xB31C1C1C),
            fontFamily = SoraTypography.soraFontFamily,
            fontWeight = FontWeight.ExtraBold,
            fontSize = if (etText.isNotEmpty()) textSize.value else 20.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
            textAlign = if (etText.isNullOrEmpty()) TextAlign.Left else TextAlign.Center
        )
        // Done action with autocorrect off; pressing Done frees the focus and hides the keyboard.
        val keyboardOptions = KeyboardOptions.Default
            .copy(imeAction = ImeAction.Done)
            .copy(autoCorrectEnabled = false)
            .copy(keyboardType = KeyboardType.Text)
        BasicTextField(
            value = etText,
            onValueChange = onCommentChange,
            modifier = textFieldModifier,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = KeyboardActions(onDone = {
                focusRequester.freeFocus()
                keyboardController?.hide()
            }),
            singleLine = false,
            maxLines = 12,
            onTextLayout = {
                lineCount.value = it.lineCount
                textSize.value = fontSize(etText, prevValueLength, it.lineCount, isGifSelected)
                onLineCountChange(it.lineCount, etText.length > prevValueLength.value)
                prevValueLength.value = etText.length
            },
            cursorBrush = cursorBrush,
            decorationBox = decorationBox
        )
    }
}

/**
 * Placeholder whose size and wording depend on the flag and the gif. It is 22 sp in the
 * experiment, otherwise 20 sp with a gif and 32 sp without. A gif also adds 4 dp top padding and
 * sets the line height to 20 sp instead of 32 sp.
 */
@Composable
private fun DecorationBoxComposable(
    modifier: Modifier, gifUrl: String?, stickyCreationExperiment: Boolean
) {
    val textSize = if (stickyCreationExperiment) {
        22.sp
    } else if (gifUrl != null) {
        20.sp
    } else {
        32.sp
    }
    val textModifier = if (gifUrl != null) modifier.padding(top = 4.dp) else modifier
    val placeholderText = if (stickyCreationExperiment) {
        "Add a comment..."
    } else {
        "What\u2019re you thinking?"
    }
    Text(
        text = placeholderText,
        modifier = textModifier,
        color = Color(0x331C1C1C),
        fontSize = textSize,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = SoraTypography.soraFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = if (gifUrl != null) 20.sp else 32.sp
    )
}

/**
 * Adds the send event's params: the raw text, the top colour, the gif URL (which may be null) and
 * the length as a string. Example: "hi  there" gives text_char_count "9", counted before
 * whitespace is collapsed.
 */
private fun EngagementEventScope.sendStickyEngagement(
    comment: MutableState<String>,
    stickyColor: Pair<String, String>,
    gifUrl: MutableState<String?>
) {
    addEventParam("text", comment.value)
    addEventParam("Sticky_color", stickyColor.first)
    addEventParam("gif_added", gifUrl.value)
    addEventParam("text_char_count", comment.value.length.toString())
}

/**
 * Builds the card's constraints, keyed by the same layoutId strings the composables use. In the
 * experiment the comment box runs from under the header to above the gif pill; otherwise it runs
 * from the card top to above the send button. References for header items are created even when
 * the flag is off; only their constrain blocks are skipped.
 */
private fun getConstraintSet(stickyCreationExperiment: Boolean): ConstraintSet {
    return ConstraintSet {
        // The card itself: the ConstraintLayout that these constraints lay out.
        val stickyBg = createRefFor(androidx.constraintlayout.core.state.State.PARENT)
        val closeBtn = createRefFor("closeBtn")
        val sendBtn = createRefFor("sendBtn")
        val addGifBtn = createRefFor("addGifBtn")
        val commentBox = createRefFor("commentBox")
        val stopWord = createRefFor("stopWord")
        val avatarLogo = createRefFor("avatarLogo")
        val userName = createRefFor("userName")
        val editIcon = createRefFor("editIcon")
        val headerGradient = createRefFor("headerGradient")
        // fillToConstraints makes the box take exactly the span between its anchors minus margins:
        // 276 - 2×16 = 244 dp wide.
        constrain(commentBox) {
            top.linkTo(if (stickyCreationExperiment) headerGradient.bottom else stickyBg.top, 16.dp)
            bottom.linkTo(if (stickyCreationExperiment) addGifBtn.top else sendBtn.top, 8.dp)
            start.linkTo(stickyBg.start, 16.dp)
            end.linkTo(stickyBg.end, 16.dp)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
        if (stickyCreationExperiment) {
            constrain(avatarLogo) {
                top.linkTo(stickyBg.top, 12.dp)
                start.linkTo(stickyBg.start, 16.dp)
            }
            constrain(userName) {
                top.linkTo(avatarLogo.top)
                bottom.linkTo(avatarLogo.bottom)
                start.linkTo(avatarLogo.end, 8.dp)
            }
            constrain(editIcon) {
                top.linkTo(stickyBg.top, 12.dp)
                end.linkTo(stickyBg.end, 16.dp)
            }
        }
        constrain(closeBtn) {
            bottom.linkTo(stickyBg.bottom, 16.dp)
            start.linkTo(stickyBg.start, 16.dp)
        }
        constrain(sendBtn) {
            bottom.linkTo(stickyBg.bottom, 16.dp)
            end.linkTo(stickyBg.end, 16.dp)
        }
        constrain(addGifBtn) {
            bottom.linkTo(stickyBg.bottom, 16.dp)
            // The gif button is at the bottom start in the experiment and centred horizontally
            // otherwise.
            if (stickyCreationExperiment) {
                start.linkTo(stickyBg.start, 16.dp)
            } else {
                centerHorizontallyTo(stickyBg)
            }
        }
        constrain(stopWord) {
            top.linkTo(stickyBg.bottom, 8.dp)
            centerHorizontallyTo(stickyBg)
        }
    }
}

/**
 * Size table used when the text got shorter. With a gif it matches selectFontSize. Without one it
 * is smaller at 3 to 7 lines (for example 32 sp against 48 sp at 3 lines) and larger at 10 lines
 * (16 sp against 12 sp), so the size at a given count depends on whether the text grew or shrank
 * to reach it.
 */
private fun fontSizeShrinking(lineCount: Int, isGifSelected: Boolean): TextUnit {
    return if (isGifSelected) {
        when (lineCount) {
            0 -> {
                20.sp
            }

            1 -> {
                20.sp
            }

            2 -> {
                16.sp
            }

            3 -> {
                14.sp
            }

            4 -> {
                12.sp
            }

            5 -> {
                12.sp
            }

            6 -> {
                12.sp
            }

            else -> {
                10.sp
            }
        }
    } else {
        when (lineCount) {
            0 -> {
                48.sp
            }

            1 -> {
                48.sp
            }

            2 -> {
                48.sp
            }

            3 -> {
                32.sp
            }

            4 -> {
                20.sp
            }

            5 -> {
                20.sp
            }

            6 -> {
                20.sp
            }

            7 -> {
                16.sp
            }

            8 -> {
                16.sp
            }

            9 -> {
                16.sp
            }

            10 -> {
                16.sp
            }

            else -> {
                12.sp
            }
        }
    }
}

/**
 * Picks the table by comparing the current length with the length from the previous layout: equal
 * or longer uses selectFontSize, shorter uses fontSizeShrinking. Example: previous 40, now 38
 * characters, 4 lines, no gif gives 20 sp rather than 32 sp.
 */
private fun fontSize(
    etText: String, prevValueLength: State<Int>, lineCount: Int, isGifSelected: Boolean
): TextUnit {
    return if (etText.length >= prevValueLength.value) {
        selectFontSize(lineCount, isGifSelected)
    } else {
        fontSizeShrinking(lineCount, isGifSelected)
    }
}

/**
 * Height of the gif preview area by line count, and 0 dp with no gif. The growing and shrinking
 * tables differ only at 4 lines: 101 dp when growing, 127 dp when shrinking. Example: at 2 lines
 * either way the area is 140 dp, so CommentComposable caps the field at 200 - 140 = 60 dp.
 */
private fun linePadding(lineCount: Int, isGifSelected: Boolean, isIncreasing: Boolean): Dp {
    return if (isGifSelected.not()) {
        0.dp
    } else {
        if (isIncreasing) {
            when (lineCount) {
                0 -> {
                    160.dp
                }

                1 -> {
                    160.dp
                }

                2 -> {
                    140.dp
                }

                3 -> {
                    127.dp
                }

                4 -> {
                    101.dp
                }

                5 -> {
                    101.dp
                }

                else -> {
                    83.dp
                }
            }
        } else {
            when (lineCount) {
                0 -> {
                    160.dp
                }

                1 -> {
                    160.dp
                }

                2 -> {
                    140.dp
                }

                3 -> {
                    127.dp
                }

                4 -> {
                    127.dp
                }

                5 -> {
                    101.dp
                }

                else -> {
                    83.dp
                }
            }
        }
    }
}

/**
 * Size table for growing or unchanged text. Higher counts fall to the else branch: 10 sp with a
 * gif, 12 sp without.
 */
private fun selectFontSize(lineCount: Int, isGifSelected: Boolean): TextUnit {
    return if (isGifSelected) {
        when (lineCount) {
            0 -> {
                20.sp
            }

            1 -> {
                20.sp
            }

            2 -> {
                16.sp
            }

            3 -> {
                14.sp
            }

            4 -> {
                12.sp
            }

            5 -> {
                12.sp
            }

            6 -> {
                12.sp
            }

            else -> {
                10.sp
            }
        }
    } else {
        when (lineCount) {
            0 -> {
                48.sp
            }

            1 -> {
                48.sp
            }

            2 -> {
                48.sp
            }

            3 -> {
                48.sp
            }

            4 -> {
                32.sp
            }

            5 -> {
                32.sp
            }

            6 -> {
                24.sp
            }

            7 -> {
                20.sp
            }

            8 -> {
                16.sp
            }

            9 -> {
                16.sp
            }

            else -> {
                12.sp
            }
        }
    }
}

/**
 * Two ways to keep the card above the keyboard. When a listener exists but reports itself
 * disabled, imePadding pads the content. Otherwise, including a null listener, translationY is
 * read from the supplied State inside graphicsLayer, so each animation frame updates the layer
 * without recomposing or re-laying out the card.
 */
fun getKeyboardPaddingModifier(
    keyboardListener: InputConnectionHandler?,
    animateFloat: () -> State<Float>
): Modifier {
    return if (keyboardListener != null && !keyboardListener.isEnabled()) {
        Modifier.imePadding()
    } else {
        Modifier.graphicsLayer {
            translationY = animateFloat().value
        }
    }
}

/**
 * Returns true for a null message without touching the database. Otherwise double quotes are
 * doubled, and the stop-words DAO is queried with the whole message on the IO dispatcher. A null
 * count is treated as 0, and any count above 0 makes the comment invalid.
 */
suspend fun isValidComment(message: String?, context: Context): Boolean {
    if (message == null) return true

    val escapedMessage = escapeDoubleQuotes(message)
    return withContext(Dispatchers.IO) {
        val db = ProfanityDatabase.getDatabase(context)
        val dao = db.getStopWordsDao()
        val isProfane = (dao.countExact(escapedMessage) ?: 0) > 0
        !isProfane
    }
}

/**
 * Replaces each double quote with two. Example: say "hi" becomes say ""hi"".
 */
private fun escapeDoubleQuotes(text: String) = Regex.fromLiteral("\"").replace(text, "\"\"")

/**
 * Validates before building anything, so only accepted text produces a card. The card's text has
 * its whitespace collapsed, while validation and analytics see the raw text. The card starts with
 * Reaction(0), both colours of the pair and the current wall-clock time in milliseconds; a null
 * URL gives a text-only card.
 */
private suspend fun sendMessage(
    mediaUrl: String?,
    messageText: String,
    stickyColor: Pair<String, String>,
    context: Context,
    onSendClick: (StickyNoteCardModel) -> Unit,
    onStopWordError: () -> Unit,
) {
    if (isValidComment(messageText, context)) {
        val stickyMedia = StickyMedia(
            url = mediaUrl,
            messageText = collapseWhitespace(messageText)
        )
        val reaction = Reaction(0)
        val theme = StickyCardTheme(stickyColor.first, stickyColor.second)
        val currentTimeMillis = System.currentTimeMillis()
        onSendClick(
            StickyNoteCardModel(
                postedTime = currentTimeMillis,
                stickyMedia = stickyMedia,
                reaction = reaction,
                stickyCardTheme = theme
            )
        )
    } else {
        onStopWordError()
    }
}

/**
 * Turns a pair of colour strings into a two-colour gradient list. A null pair, a null member or a
 * string that toColorInt cannot parse goes to the catch, which prints the message and uses a new
 * random pair, so the fallback colours can differ on each call.
 */
fun Pair<String, String>?.parseStickyColors(): List<Color> {
    return try {
        // this?.first == null also covers a null receiver, after which first and second are read
        // directly.
        if (this?.first == null || this.second == null) throw Exception("Color is null")
        listOf(
            Color(first.toColorInt()),
            Color(second.toColorInt())
        )
    } catch (e: Exception) {
        println("Exception while parsing color: ${e.message}")
        val randomPair = randomColorPair()
        listOf(
            Color(randomPair.first.toColorInt()), Color(randomPair.second.toColorInt())
        )
    }
}
