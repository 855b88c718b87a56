/*
 * Shows a horizontal row of video cards in which only the first fully visible card plays its
 * video, muted and looping, through an ExoPlayer, while the other cards show a cover bitmap and a
 * play icon. videoCFTCardView owns the LazyListState and passes it to every videoCFTCard, and each
 * card works out from the row's layout info whether its own index is the first fully visible one.
 * The playing card builds an HLS or a progressive media source, prepares a player and hands it to
 * showCFTExoplayer. That composable hosts the PlayerView and pauses or resumes playback in
 * response to lifecycle events, pause and resume flags in the shared view model, and network
 * status. Two remembered flags keep one of these sources from restarting a video that another
 * source is still holding paused.
 */
package com.shop.common.ui.feed.cfts

import android.net.Uri
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.shop.common.api.Actions
import com.shop.common.api.data.VideoCFTGroup
import com.shop.common.api.data.VideoCFTItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.ImageComposable
import com.shop.common.ui.util.TextUtils
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.loadBitmap
import network.NetworkStatus

/**
 * Hosts the given player in a PlayerView without controls and releases the player when this
 * composable leaves composition. It pauses on lifecycle ON_PAUSE, on a view model pause flag and
 * on network disconnect, and it resumes only when no pause is still in force.
 */
@Composable
fun showCFTExoplayer(
    exoPlayer: ExoPlayer,
    sharedViewModel: SharedViewModel,
) {
    val context = LocalContext.current
    // The pause and resume events act as one-shot boolean flags: the effects below act only while
    // a flag reads true and then set it back to false, so a later true triggers them again.
    val resumeVideoState = sharedViewModel.resumeVideoEvent().collectAsState()
    val pauseVideoState = sharedViewModel.pauseVideoEvent().collectAsState()
    // The value is null until the LiveData emits, and null falls into the else branch of the
    // network effect, so nothing happens.
    val networkStatus = sharedViewModel.networkStatus().observeAsState()
    // Tracks whether the video was paused by the lifecycle owner pausing
    val currentVideoPaused = remember { mutableStateOf(false) }
    // True while a view model pause or a network disconnect holds the video, so that ON_RESUME
    // does not restart a video that one of those paused.
    val isVideoScreenBlocked = remember { mutableStateOf(false) }


    // Track the lifecycle owner
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)

    // DisposableEffect to react to lifecycle events
    DisposableEffect(lifecycleOwner) {
        // Capturing the owner lets onDispose remove the observer from the same lifecycle it was
        // added to.
        val owner = lifecycleOwner
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Lifecycle paused: remember it and pause the player
                    currentVideoPaused.value = true
                    exoPlayer.pause()
                }

                Lifecycle.Event.ON_RESUME -> {
                    // Resume the video only if the screen isn't blocked
                    currentVideoPaused.value = false
                    if (!isVideoScreenBlocked.value)
                        exoPlayer.play()
                }

                else -> {}
            }
        }

        // The lifecycle brings a newly added observer up to its current state, so adding it on a
        // resumed screen delivers ON_RESUME right away and starts playback unless the screen is
        // blocked.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        // Cleanup the observer on dispose
        onDispose {
            owner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // PlayerView setup
    val playerView = remember {
        // Created once and kept across recompositions. With the controller hidden and ZOOM resize
        // mode, the video fills the card and is cropped to fit.
        PlayerView(context).apply {
            player = exoPlayer
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  // Set the width to match_parent
                ViewGroup.LayoutParams.MATCH_PARENT   // Set the height to match_parent
            )

            // Set background alpha to 10% using Compose color (transparent black)
            setBackgroundColor(Color.Black.copy(alpha = 0.1f).toArgb())
        }
    }
    // The factory returns the remembered view, so the same PlayerView and player binding are
    // reused.
    AndroidView(
        factory = { playerView }
    )

    // Properly release ExoPlayer on disposal
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    // Resetting the flag to false changes the key and relaunches this effect, which then does
    // nothing because the flag is false.
    LaunchedEffect(pauseVideoState.value) {
        if (sharedViewModel.pauseVideoEvent().value) {
            isVideoScreenBlocked.value = true
            pausePlayer(exoPlayer)
            sharedViewModel.setPauseVideoEvent(false)
        }
    }
    // Clears the block, but resumePlayer still refuses to play while the lifecycle pause is in
    // force.
    LaunchedEffect(resumeVideoState.value) {
        if (sharedViewModel.resumeVideoEvent().value) {
            isVideoScreenBlocked.value = false
            resumePlayer(exoPlayer, currentVideoPaused)
            sharedViewModel.resumeVideoEvent().value = false
        }
    }

    // Effect triggered when the network status changes
    LaunchedEffect(networkStatus.value) {
        // For example, a disconnect while the video plays sets the block and pauses; an ON_RESUME
        // in the meantime does not play; Connected then clears the block and resumes unless the
        // lifecycle is paused.
        when (networkStatus.value) {
            NetworkStatus.Disconnected -> {
                isVideoScreenBlocked.value = true
                pausePlayer(exoPlayer)
            }

            NetworkStatus.Connected -> {
                isVideoScreenBlocked.value = false
                resumePlayer(exoPlayer, currentVideoPaused)
            }

            else -> {}
        }
    }
}

/**
 * Acts only on a non-null player that is playing, so repeated calls do nothing.
 */
private fun pausePlayer(exoPlayer: ExoPlayer?) {
    if (exoPlayer != null && exoPlayer.isPlaying) {
        exoPlayer.pause()
    }
}

// Resumes only if the player isn't playing and wasn't paused by the lifecycle
private fun resumePlayer(exoPlayer: ExoPlayer?, currentVideoPaused: MutableState<Boolean>) {
    // For example, a network reconnect while the app is in the background leaves the video paused,
    // and the later ON_RESUME starts it.
    if (exoPlayer != null && !exoPlayer.isPlaying && !currentVideoPaused.value) {
        exoPlayer.play()
    }
}

/**
 * Draws one video card with a cover image, a title along the bottom and a play icon. It plays the
 * item's media only while its position is the first fully visible index of the shared row state,
 * and it recomputes that index from the row's layout info.
 */
@Composable
fun videoCFTCard(
    position: Int = 0,
    videoCFTItem: VideoCFTItem?,
    actions: Actions,
    sharedViewModel: SharedViewModel,
    listRowState: LazyListState,
) {
    val context = LocalContext.current

// remember to track which items are fully visible
    val fullyVisibleIndices by remember {
        // Recomputed only when the layout info it reads changes, which makes it a list of item
        // indices that lie wholly inside the viewport.
        derivedStateOf {
            val layoutInfo = listRowState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            if (visibleItems.isEmpty()) emptyList()
            else {
                val resultList = visibleItems.toMutableList()
                val lastItem = resultList.last()
                // The sum of the viewport end and start offsets serves as the far limit, and a
                // last item whose offset plus size passes that limit counts as partly visible and
                // is dropped.
                val viewportHeight = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset
                if (lastItem.offset + lastItem.size > viewportHeight)
                    resultList.removeLast()
                val firstItem = resultList.firstOrNull()
                // Example: start 0 and limit 600, with items of size 220 at offsets -40, 200 and
                // 440. The last item ends at 660 > 600 and is removed, the first starts at -40 < 0
                // and is removed, and only the item at 200 remains.
                if (firstItem != null && firstItem.offset < layoutInfo.viewportStartOffset)
                    resultList.removeFirst()
                resultList.map {
                    it.index
                }
            }
        }
    }
    // Keyed on position so that a reused slot recomputes. It is true only for the first fully
    // visible index, so at most one card in the row plays.
    val isVisible by remember(position) {
        derivedStateOf {
            fullyVisibleIndices.isNotEmpty() &&
                    fullyVisibleIndices.first() == position
        }
    }
    val curScreen =
        sharedViewModel.currentScreen()

    // The card content is composed inside this trailing lambda, after the trend name and position
    // have been added with addParam.
    TrackEngagementEvent(
        "main_page",
        "click",
        "product_drops_clicked",
        sharedViewModel.eventPlatform(),
        curScreen
    ) {
        addSharedParams(sharedViewModel)
        addParam("trend_name", videoCFTItem?.name())
        addParam(
            "position", position.toString()
        )

        val modifier = Modifier
            .width(AppDimens.videoCardWidth())
            .height(AppDimens.videoCardHeight())
            .clip(RoundedCornerShape(AppDimens.videoCardCornerRadius()))
            .clickable {
                // A missing item or id passes "0" to the click action.
                actions.onVideoCFTClick()
                    .invoke(videoCFTItem?.id()?.toString() ?: "0")
            }

        // Set to true by the player listener and back to false whenever the card is not the
        // visible one, so the cover shows again until the next first frame renders.
        val firstFrameRendered = remember { mutableStateOf(false) }
        val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
        val mediaUrl = videoCFTItem?.media()?.url()

        // Keyed on the media URL. An empty string is used when the URL is missing, and a null
        // result keeps the previous bitmap.
        LaunchedEffect(mediaUrl) {
            val loadedBitmap = loadBitmap(videoCFTItem?.media()?.url() ?: "")
            if (loadedBitmap != null) {
                bitmap.value = loadedBitmap.asImageBitmap()
            }
        }

        // Media source for the item's video, HLS or progressive
        val dataSourceFactory = DefaultDataSource.Factory(context, DefaultDataSource.Factory(context))
        // Any format string that contains M3U8, in any case, selects HLS; a null item, media or
        // format gives false and uses the progressive source.
        val isHls = videoCFTItem?.media()?.format()?.contains("M3U8", ignoreCase = true) == true
        val mediaSourceFactory = if (isHls) {
            // With chunkless preparation off, HLS preparation loads media segments instead of
            // relying on playlist attributes alone.
            HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(false)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoCFTItem?.media()?.url() ?: "")))
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoCFTItem?.media()?.url() ?: "")))
        }

        Box(modifier = modifier) {
            Column(modifier = Modifier.fillMaxSize()) {
                if (isVisible) {
                    // Remembered only while this branch is in composition. When isVisible turns
                    // false, showCFTExoplayer releases this player, and becoming visible again
                    // builds a new one.
                    val exoPlayer = remember(context) {
                        ExoPlayer.Builder(context).build().apply {
                            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                            repeatMode = Player.REPEAT_MODE_ONE
                        }
                    }
                    // Muted and set to play when ready, so playback starts once preparation
                    // finishes, subject to the pause rules in showCFTExoplayer.
                    exoPlayer.volume = 0f
                    exoPlayer.setMediaSource(mediaSourceFactory)
                    exoPlayer.playWhenReady = true
                    exoPlayer.prepare()
                    exoPlayer.addListener(object : Player.Listener {
                        override fun onRenderedFirstFrame() {
                            super.onRenderedFirstFrame()
                            firstFrameRendered.value = true
                        }
                    })
                    showCFTExoplayer(exoPlayer, sharedViewModel)
                } else {
                    // Hides no cover while the card is idle, so the bitmap shows again before
                    // playback restarts.
                    firstFrameRendered.value = false
                }
                // Shows the loaded bitmap only until the player reports its first rendered frame.
                firstFrameCoverImage(
                    bitmap = bitmap.value,
                    firstFrameRendered = firstFrameRendered.value
                )
            }
            // Anchored to the bottom start of the Box, so the title overlays the video.
            Row(
                modifier = Modifier
                    .height(AppDimens.videoCardTitleHeight())
                    .wrapContentWidth()
                    .align(Alignment.BottomStart)
            ) {
                TextUtils(
                    text = videoCFTItem?.name() ?: "",
                    fontSize = AppDimens.videoCardTitleSize(),
                    color = AppColors.videoCardTitleColor(),
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = AppDimens.videoCardTitlePadding())
                        .align(Alignment.CenterVertically),
                    false,
                    2,
                )
            }
            // Shown while this card is not the playing one. The icon scales in from 1.5 with a
            // bouncy spring and scales out over 150 ms.
            AnimatedVisibility(
                visible = !isVisible,
                modifier = Modifier.align(Alignment.Center),
                enter = scaleIn(animationSpec = spring(dampingRatio = 0.5f), initialScale = 1.5f),
                exit = scaleOut(animationSpec = tween(durationMillis = 150)),
            ) {
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Draws the cover bitmap cropped to fill the space on a black background, only when a bitmap has
 * loaded and no video frame has rendered yet; otherwise it draws nothing.
 */
@Composable
fun firstFrameCoverImage(
    bitmap: ImageBitmap?,
    firstFrameRendered: Boolean
) {
    if (!firstFrameRendered && bitmap != null) {
        ImageComposable(
            imagePainter = bitmap,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentScale = ContentScale.Crop,
        )

    }
}

/**
 * Lays out a section title, a spacer and a LazyRow of video cards. One remembered LazyListState is
 * shared by the row and by every card, so all cards compute the same set of fully visible indices.
 */
@Composable
fun videoCFTCardView(
    videoCFTs: VideoCFTGroup?,
    title: String?,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    val listRowState = rememberLazyListState()
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        TextUtils(
            text = title ?: "",
            fontSize = AppDimens.sectionTitleSize(),
            color = AppColors.sectionTitleColor(),
            fontWeight = FontWeight.Normal,
            modifier = Modifier.padding(horizontal = AppDimens.sectionPadding()),
            false,
            1,
        )
        SpacerVerticalAtom(AppDimens.sectionSpacing())
        LazyRow(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
            ,
            state = listRowState,
            contentPadding = PaddingValues(
                horizontal = AppDimens.sectionPadding(),
            ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing())
        ) {
            // The count is 0 when the group or its items are null. Each card receives its index as
            // its position, which is the value its visibility check compares against.
            items(videoCFTs?.items()?.size ?: 0) { index ->
                val videoCFTItem: VideoCFTItem? = videoCFTs?.items()?.get(index)
                videoCFTCard(index, videoCFTItem, actions, sharedViewModel, listRowState)
            }
        }
    }

}
