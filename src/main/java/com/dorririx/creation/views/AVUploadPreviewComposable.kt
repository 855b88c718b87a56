/*
 * Renders the upload preview screen for audio-visual media. The screen has a top bar with an
 * upload button, a scrolling list of preview cards and a modal confirmation sheet for removing a
 * card. AVUploadPreviewComposable wraps AVUploadScaffoldContent in a ModalBottomSheetLayout and
 * passes the shared sheet state and coroutine scope down to each AVUploadPreviewItem, so a card's
 * trash icon can open the sheet that AVUploadBottomSheet draws. Every user action goes out through
 * AVUploadPreviewListeners, whose methods return lambdas that are then invoked, and card callbacks
 * pass a zero-based index. The last two functions turn entries or finished story data into a
 * MediaSource through ClipMediaSourceBuilder.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.dorririx.creation.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.rememberAsyncImagePainter
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.creation.R
import com.dorririx.creation.av.mediaplayer.ClipMediaSourceBuilder
import com.dorririx.creation.av.mediaplayer.MediaClip
import com.dorririx.creation.fragments.AVUploadPreviewFragment.FinalStoryData
import com.dorririx.creation.fragments.AVUploadPreviewFragment.MediaPreviewItem
import com.dorririx.creation.fragments.AVUploadPreviewListeners
import com.dorririx.creation.models.MediaEntry
import com.shop.common.ui.util.noRippleClickable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dimens.Dimens
import java.io.File

/**
 * Draws the removal confirmation sheet. It is not told which item to remove; the caller supplies
 * removeMediaFromList, and in this file a card's trash icon reports its index through
 * updateRemoveMediaIndex before opening the sheet. Both the close icon and the Remove button hide
 * the sheet by launching sheetState.hide() in the given scope, because hide is a suspending call
 * and cannot run directly inside a click handler.
 */
@Composable
fun AVUploadBottomSheet(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    removeMediaFromList: () -> Unit
) {
    Column(
        Modifier
            .background(Color.White, RoundedCornerShape(Dimens.sheetCornerRadius))
            .fillMaxWidth()
            .height(Dimens.bottomSheetHeight)
            .padding(start = Dimens.contentPadding, top = Dimens.contentPadding, end = Dimens.contentPadding)
    ) {
        // The whole icon box is the tap target for closing the sheet without removing anything.
        Box(modifier = Modifier.size(Dimens.controlSize)) {
            val modifier = Modifier
                .fillMaxSize()
                .clickable {
                    scope.launch {
                        sheetState.hide()
                    }
                }
            LocalResourceImageAtom(
                modifier = modifier, drawableId = R.drawable.cross_icon
            )
        }
        Box(
            modifier = Modifier
                .height(Dimens.largeIconSize)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            LocalResourceImageAtom(
                modifier = Modifier
                    .size(Dimens.largeIconSize)
                    .align(Alignment.Center),
                drawableId = R.drawable.trash_icon
            )
        }
        Spacer(modifier = Modifier.height(Dimens.smallPadding))
        Text(
            text = FragmentUtils.appContext.getString(R.string.sure_to_want_to_remove_this_image),
            modifier = Modifier
                .height(Dimens.titleHeight)
                .fillMaxWidth(),
            color = AppColors.primaryColor,
            fontSize = Dimens.titleTextSize,
            fontWeight = FontWeight(500),
            fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
            textAlign = TextAlign.Center,
            lineHeight = Dimens.titleTextSize
        )
        Spacer(modifier = Modifier.height(Dimens.smallPadding))
        Text(
            text = FragmentUtils.appContext.getString(R.string.action_cant_be_undone),
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.subtitleHeight),
            color = AppColors.secondaryTextColor,
            fontSize = Dimens.subtitleTextSize,
            fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
            textAlign = TextAlign.Center,
            lineHeight = Dimens.subtitleTextSize
        )
        Spacer(modifier = Modifier.height(Dimens.controlSize))
        Box(
            Modifier
                .height(40.dp)
                .fillMaxWidth()
                .background(AppColors.accentColor, RoundedCornerShape(Dimens.smallPadding))
                .clickable {
                    // The removal callback runs synchronously before the hide animation is
                    // launched, so the list has already changed while the sheet is still sliding
                    // away.
                    removeMediaFromList()
                    scope.launch {
                        sheetState.hide()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = FragmentUtils.appContext.getString(com.dorririx.common.R.string.remove),
                color = Color.White,
                fontSize = Dimens.bodyTextSize,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                textAlign = TextAlign.Center,
                lineHeight = Dimens.bodyTextSize
            )
        }
        Spacer(modifier = Modifier.height(Dimens.iconSize))
        // Handle bar at the foot of the sheet, drawn the same way as in AVUploadPreviewBottomBar.
        Box(
            modifier = Modifier
                .height(Dimens.sheetCornerRadius)
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .height(Dimens.handleHeight)
                    .width(Dimens.handleWidth)
                    .background(AppColors.primaryColor, RoundedCornerShape(Dimens.handleCornerRadius))
                    .align(Alignment.Center)
            )
        }
    }
}
/**
 * Footer item appended after the last card. It is a white filler box followed by the same centred
 * handle bar that AVUploadBottomSheet draws.
 */
@Composable
fun AVUploadPreviewBottomBar(){
    Column {
        Box(
            modifier = Modifier
                .height(Dimens.largeIconSize)
                .fillMaxWidth()
                .background(Color.White)
        )
        Box(
            modifier = Modifier
                .height(Dimens.sheetCornerRadius)
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier
                .height(Dimens.handleHeight)
                .width(Dimens.handleWidth)
                .background(AppColors.primaryColor, RoundedCornerShape(Dimens.handleCornerRadius))
                .align(Alignment.Center))
        }
    }
}
/**
 * Owns the sheet state, created Hidden, and a coroutine scope tied to this composition. Both are
 * passed down so that a card can open the sheet and the sheet can close itself.
 * removeMediaFromList() is called here only to obtain the lambda, and AVUploadBottomSheet invokes
 * that lambda when Remove is tapped. The scrim is the library default colour with its alpha
 * replaced by 0.7.
 */
@Composable
fun AVUploadPreviewComposable(finalStoryData: FinalStoryData?, mediaPreviewItemList: SnapshotStateList<MediaPreviewItem>, isUploadSeparately: Boolean,
avUploadPreviewListeners: AVUploadPreviewListeners) {
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    ModalBottomSheetLayout(
        sheetContent = {
            AVUploadBottomSheet(sheetState, scope, avUploadPreviewListeners.removeMediaFromList())
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = Dimens.contentPadding, topEnd = Dimens.contentPadding),
        scrimColor = ModalBottomSheetDefaults.scrimColor.copy(alpha = 0.7f)
    ) {
        AVUploadScaffoldContent(
            finalStoryData, mediaPreviewItemList, sheetState, scope, isUploadSeparately, avUploadPreviewListeners
        )
    }
}

/**
 * Top row with a close icon, a roughly centred title and an upload button. The upload click passes
 * mediaPreviewItemList.toList(), a new read-only list, so later changes to the state list do not
 * alter the list the receiver was given.
 */
@Composable
fun AVUploadPreviewTopBar(
    mediaPreviewItemList: SnapshotStateList<MediaPreviewItem>,
    onUploadButtonClick: (List<MediaPreviewItem>) -> Unit
) {
    Row(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .padding(
                start = Dimens.sheetCornerRadius,
                top = Dimens.smallPadding,
                end = Dimens.contentPadding,
                bottom = Dimens.smallPadding
            )
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keeps the title roughly centred on the screen.
        val spacerWidth = LocalConfiguration.current.screenWidthDp.toFloat() / 2 - 72
        Box(
            modifier = Modifier.size(Dimens.controlSize)
        ) {
            LocalResourceImageAtom(modifier = Modifier.fillMaxSize(), drawableId = R.drawable.cross_icon)
        }
        Spacer(modifier = Modifier.width(spacerWidth.dp))
        Text(
            text = FragmentUtils.appContext.getString(R.string.preview),
            modifier = Modifier
                .height(Dimens.contentPadding)
                .width(Dimens.largeIconSize),
            fontSize = Dimens.bodyTextSize,
            fontWeight = FontWeight(500),
            fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
            textAlign = TextAlign.Center,
            lineHeight = Dimens.bodyTextSize
        )
        // The weighted spacer takes all remaining width, which pushes the upload button to the end
        // of the row.
        Spacer(modifier = Modifier.weight(1f))
        Box(modifier = Modifier
            .height(Dimens.buttonHeight)
            .width(Dimens.buttonWidth)
            .background(AppColors.accentColor, RoundedCornerShape(Dimens.smallPadding))
            .clickable {
                onUploadButtonClick(mediaPreviewItemList.toList())
            },
            contentAlignment = Alignment.Center){
            Text(
                text = FragmentUtils.appContext.getString(R.string.upload),
                color = Color.White,
                fontSize = Dimens.bodyTextSize,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                textAlign = TextAlign.Center,
                lineHeight = Dimens.bodyTextSize
            )
        }
    }
}

/**
 * Lays out the top bar and a LazyColumn of cards. When isUploadSeparately is false, a single card
 * plays the whole story built from finalStoryData. When it is true, there is one card per
 * MediaPreviewItem, each showing its mediaEntry as an image. The bottom bar item comes last in
 * both cases.
 */
@Composable
fun AVUploadScaffoldContent(
    finalStoryData: FinalStoryData?,
    mediaPreviewItemList: SnapshotStateList<MediaPreviewItem>,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    isUploadSeparately: Boolean,
    avUploadPreviewListeners: AVUploadPreviewListeners
) {
    Column(modifier = Modifier.background(Color.White)) {
        // Read during composition. Removing an item mutates the state list, which recomposes this
        // scope with a new size and renumbers every card.
        val mediaListSize = mediaPreviewItemList.size
        // Each card is capped at the screen height, converted to dp.
        val screenHeight = LocalConfiguration.current.screenHeightDp
        AVUploadPreviewTopBar(
            mediaPreviewItemList = mediaPreviewItemList,
            onUploadButtonClick = avUploadPreviewListeners.onUploadButtonClick()
        )
        LazyColumn {
            if(!isUploadSeparately)
            // The story card is numbered 1/1, so its trash icon stays hidden and it cannot be
            // removed.
            item {
                AVUploadPreviewItem(
                    mediaSource = createMediaSourceFromStory(finalStoryData),
                    media = null,
                    modifier = Modifier.heightIn(max = screenHeight.dp),
                    sheetState = sheetState,
                    scope = scope,
                    itemIndex = 1,
                    totalItems = 1,
                    avUploadPreviewListeners = avUploadPreviewListeners
                )
            }
            else
            items(mediaListSize, key = { System.identityHashCode(mediaPreviewItemList[it]) }) { index ->
                    AVUploadPreviewItem(
                        mediaSource = null,
                        media = mediaPreviewItemList[index].mediaEntry,
                        modifier = Modifier.heightIn(max = screenHeight.dp),
                        sheetState = sheetState,
                        scope = scope,
                        itemIndex = index+1,
                        totalItems = mediaListSize,
                        avUploadPreviewListeners = avUploadPreviewListeners
                    )
            }
            item{
                AVUploadPreviewBottomBar()
            }
        }
    }
}

/**
 * One preview card with a position label and an optional trash icon, a media area, a scale toggle
 * and a name field. It plays mediaSource in an ExoPlayer when media is null, and otherwise loads
 * an image from media.path. Name text and scale type are remembered per card. Each change is also
 * reported to the listeners with itemIndex - 1, so the second of three cards reports index 1.
 */
@Composable
fun AVUploadPreviewItem(
    mediaSource: MediaSource?,
    media: MediaEntry?,
    modifier: Modifier,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    itemIndex: Int,
    totalItems: Int,
    avUploadPreviewListeners: AVUploadPreviewListeners
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember {
        FocusRequester()
    }
    // Starts empty for every newly composed card; the field never reads an existing name back from
    // the listeners.
    val value = remember {
        mutableStateOf("")
    }
    // Holds 0 or 1 and is flipped by the arrow button. It selects the player resize mode and the
    // image content scale, and it is the key for the remembered player and view.
    val scaleType = remember {
        mutableStateOf(0)
    }
    Column(
        modifier = modifier
            .height(Dimens.previewItemHeight)
            .fillMaxWidth()
            .background(Color.White)
            .border(1.dp, Color(0x331C1C1C))
            .padding(Dimens.contentPadding)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "$itemIndex/$totalItems",
                modifier = Modifier
                    .height(Dimens.contentPadding)
                    .wrapContentWidth(),
                color = AppColors.secondaryTextColor,
                fontSize = Dimens.bodyTextSize,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                textAlign = TextAlign.Start,
                lineHeight = Dimens.bodyTextSize
            )
            Spacer(modifier = Modifier.weight(1f))
            // Shown only when there is more than one card, so the last remaining card cannot be
            // removed from here.
            if(totalItems>1)
            LocalResourceImageAtom(modifier = Modifier
                .size(Dimens.iconSize)
                .clickable {
                    // The index is sent before the sheet opens, so it is recorded before Remove
                    // can be tapped. For the third card (itemIndex 3), the listener receives 2.
                    avUploadPreviewListeners.updateRemoveMediaIndex().invoke(itemIndex-1)
                    scope.launch {
                        sheetState.show()
                    }
                }, drawableId = R.drawable.trash_icon)
        }
        Spacer(modifier = Modifier.height(Dimens.contentPadding))
        Box(
            modifier = Modifier
                .height(Dimens.previewHeight)
                .fillMaxWidth()
                .background(AppColors.primaryColor, RoundedCornerShape(Dimens.controlSize))
                .clip(RoundedCornerShape(32.dp)),
            contentAlignment = Alignment.BottomEnd
        ) {
            // A plain local that is reassigned on each composition. The toggle handler and the
            // effect read the player this composition built. It stays null for image cards, so
            // their ?. calls do nothing.
            var exoPlayer: ExoPlayer? = null
            // The toggle colour is kept in step with scaleType only because the same click flips
            // both. The default arrow colour goes with scale type 0.
            val backgroundColor = remember {
                mutableStateOf(AppColors.arrowBackgroundColor)
            }
            if (media == null) {
                // A player and its view are built once per scale type. The effect below prepares and
                // releases only the player that is current when its key group enters or leaves
                // composition.
                val context = LocalContext.current
                // With a null mediaSource, the player is built without any media set.
                exoPlayer = remember(scaleType.value) {
                    ExoPlayer.Builder(context).build().also { player ->
                        if (mediaSource != null) {
                            player.setMediaSource(mediaSource)
                        }
                    }
                }
                val playerView = remember(scaleType.value) { PlayerView(context) }
                // These setters run on every recomposition against the remembered view, so the
                // view is reattached to the current player each time.
                playerView.setPlayer(exoPlayer)
                playerView.setUseController(true)
                playerView.setControllerAutoShow(true)
                playerView.setControllerShowTimeoutMs(2000)
                playerView.setShowPreviousButton(false)
                playerView.setShowNextButton(false)
                playerView.setShowFastForwardButton(false)
                playerView.setShowRewindButton(false)
                playerView.setResizeMode(if (scaleType.value == 0) 0 else 4)
                // A new scale type recreates the player view.
                key(scaleType.value) {
                    AndroidView(
                        factory = { playerView },
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    )
                    // Keyed on Unit, so it runs once per key group. The group also leaves
                    // composition when the card scrolls out of the LazyColumn's composed range,
                    // which releases the player. A new one is built when the card comes back.
                    DisposableEffect(Unit) {
                        exoPlayer?.prepare()
                        exoPlayer?.playWhenReady = true
                        onDispose {
                            exoPlayer?.release()
                        }
                    }
                }
            } else {
                // Scale type 1 crops the image to fill the box; scale type 0 fits it to the width.
                Image(
                    painter = rememberAsyncImagePainter(media.path?.let { File(it) }),
                    contentDescription = "Recycle Bin",
                    modifier = Modifier
                        .height(Dimens.previewHeight)
                        .fillMaxWidth(),
                    alignment = Alignment.Center,
                    contentScale = if (scaleType.value == 1) ContentScale.Crop else ContentScale.FillWidth
                )
            }
            // The padding differs for video and image cards, and the button sits at the bottom end
            // of the media box in both.
            Box(
                modifier = Modifier
                    .padding(
                        end = if (media == null) Dimens.arrowEndPadding else Dimens.contentPadding,
                        bottom = if (media == null) Dimens.arrowBottomPadding else Dimens.contentPadding
                    )
                    .size(Dimens.controlSize)
                    .background(backgroundColor.value, RoundedCornerShape(Dimens.controlSize))
                    .border(
                        1.dp,
                        if (backgroundColor.value == AppColors.arrowBackgroundColor) AppColors.arrowBackgroundColor else AppColors.accentColor,
                        RoundedCornerShape(Dimens.controlSize)
                    )
                    .noRippleClickable {
                        // Flips between the default arrow colour and the highlight colour. The
                        // border and the icon below both follow this value.
                        if (backgroundColor.value == AppColors.arrowBackgroundColor) {
                            backgroundColor.value = Color(253, 59, 103, 1)
                        } else {
                            backgroundColor.value = AppColors.arrowBackgroundColor
                        }
                        // The current player is released before scaleType flips. The flip changes
                        // the remember keys and the key group, so the next composition builds and
                        // prepares a new player and view.
                        exoPlayer?.release()
                        scaleType.value = if (scaleType.value == 0) 1 else 0
                        // Called after the local flip, with the zero-based index only. The
                        // listener is not told the new scale value.
                        avUploadPreviewListeners.updateScaleTypeList().invoke(itemIndex-1)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The plain arrow icon goes with the default colour and the red variant with the
                // highlight.
                val arrowIcon = if (backgroundColor.value == AppColors.arrowBackgroundColor) R.drawable.arrowinsimple
                else R.drawable.arrowsinsimplered
                LocalResourceImageAtom(
                    modifier = Modifier
                        .size(Dimens.iconSize)
                        .padding(Dimens.strokeWidth)
                        .align(Alignment.Center),
                    drawableId = arrowIcon
                )
            }
        }
        Spacer(modifier = Modifier.height(Dimens.contentPadding))
        Text(
            text = FragmentUtils.appContext.getString(R.string.av_name),
            modifier = Modifier
                .height(Dimens.sheetCornerRadius)
                .fillMaxWidth(),
            color = AppColors.secondaryTextColor,
            fontSize = Dimens.labelTextSize,
            fontWeight = FontWeight(500),
            fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
            lineHeight = Dimens.labelTextSize
        )
        Spacer(modifier = Modifier.height(Dimens.labelSpacing))
        Box(
            modifier = Modifier
                .height(Dimens.textFieldHeight)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(Dimens.smallPadding))
                .border(Dimens.strokeWidth, AppColors.borderColor, RoundedCornerShape(Dimens.smallPadding)),
            contentAlignment = Alignment.Center
        ) {
            // Single-line name field. Every edit is stored locally and also sent to
            // updateAVNameList with the zero-based index and the full current text, so the
            // listener sees every intermediate string as it is typed. The Done action only hides
            // the keyboard.
            BasicTextField(
                value = value.value,
                onValueChange = {
                    value.value = it
                    avUploadPreviewListeners.updateAVNameList().invoke(itemIndex-1,it)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        focusRequester.requestFocus()
                        keyboardController?.show()
                    },
                textStyle = LocalTextStyle.current.copy(
                    color = Color.Black,
                    fontSize = Dimens.labelTextSize,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Justify
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                }),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(Dimens.smallPadding),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint shows only while the text is empty, drawn in the same box
                        // before the inner field.
                        if (value.value.isEmpty()) {
                            Text(
                                text = FragmentUtils.appContext.getString(R.string.enter_a_name),
                                style = TextStyle(
                                    color = AppColors.hintColor,
                                    fontSize = Dimens.bodyTextSize,
                                    fontWeight = FontWeight(500),
                                    fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
                                    lineHeight = Dimens.bodyTextSize
                                )
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
    }
}
/**
 * Sample setup for this screen. It uses an empty path, duration 0 and isUploadSeparately false, so
 * it shows the single story card.
 */
@Composable
fun PreviewUploadComposable(){
    // Every listener returns a lambda that does nothing, so taps and typing change only local card
    // state.
    AVUploadPreviewComposable(
        finalStoryData = FinalStoryData("", 0),
        mediaPreviewItemList = ArrayList<MediaPreviewItem>().toMutableStateList(),
        isUploadSeparately = false,
        avUploadPreviewListeners = object :AVUploadPreviewListeners{
            override fun onUploadButtonClick(): (List<MediaPreviewItem>) -> Unit {
                return {}
            }

            override fun updateRemoveMediaIndex(): (Int) -> Unit {
                return {}
            }

            override fun updateScaleTypeList(): (Int) -> Unit {
                return {}
            }

            override fun removeMediaFromList(): () -> Unit {
                return {}
            }

            override fun updateAVNameList(): (Int, String) -> Unit {
                return {index,name ->}
            }

        }
    )
}

/**
 * Builds one clip per entry that has a path, running from previewStart to previewStart + duration. For
 * example, previewStart 2000 with duration 3000 gives a clip from 2000 to 5000. Entries without a
 * path are skipped, and an empty input passes an empty list to the builder.
 */
fun createMediaSourceFromEntries(
    mediaList: List<MediaEntry>
): MediaSource {
    val clips = ArrayList<MediaClip>()
    for (media in mediaList) {
        if(media.path != null) {
            // previewStart is widened to Long before adding duration, so the sum is computed in Long.
            val clipStartDuration = media.previewStart.toLong()
            val clipEndDuration = media.previewStart.toLong() + media.duration

            val clip = media.path?.let {
                MediaClip(it, 0, clipStartDuration, clipEndDuration)
            }
            if (clip != null) {
                clips.add(clip)
            }
        }
    }
    // Clips are handed to the builder in the same order as the input entries.
    return ClipMediaSourceBuilder.buildMediaSource(clips)
}

/**
 * Wraps the finished story in at most one clip running from 0 to storyDuration * 1000, computed in
 * Long. For example, a duration of 15 gives an end of 15000. A null finalStoryData passes an empty
 * list to the builder.
 */
fun createMediaSourceFromStory(
    finalStoryData: FinalStoryData?
): MediaSource {
    val clips = ArrayList<MediaClip>()
    if (finalStoryData != null) {
        var clip = MediaClip(finalStoryData.finalStoryPath, 0, 0L, finalStoryData.storyDuration * 1000L)
        clips.add(clip)
    }
    return ClipMediaSourceBuilder.buildMediaSource(clips)
}
