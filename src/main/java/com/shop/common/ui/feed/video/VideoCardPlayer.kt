/*
 * Plays a feed card's video only while its list item sits mostly inside the LazyList viewport, and
 * shows a loaded bitmap as a cover until the player reports its first frame. VideoCardPlayer works
 * out which item indexes are visible enough from the list layout, builds an HLS or other media
 * source from the card's video data, and composes ShowExoplayer only while pageIndex is among
 * those indexes. ShowExoplayer keeps one ExoPlayer while it stays in composition and releases it
 * when it leaves. It pauses or resumes that player on lifecycle events, SharedViewModel
 * pause/resume flags and network status. The two composables share firstFrameRendered: the player
 * listener and disposal set it, and the caller resets it when the item scrolls away.
 */
package com.shop.common.ui.feed.video

import android.net.Uri
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.graphics.x1_2
import androidx.compose.ui.layout.c_2
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.a0_2
import com.google.android.exoplayer2.source.a_2
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.t3_2
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.MuteUi
import com.shop.common.ui.feed.productCard.ProductCardUiModel
import com.shop.common.ui.util.BitmapImages
import com.shop.common.ui.util.loadBitmap
import network.NetworkStatus
import y0.h_2

@Composable
fun VideoCardPlayer(
    sharedViewModel: SharedViewModel,
    muteUnmuteModifier: Modifier,
    productCardUiModel: ProductCardUiModel?,
    listState: LazyListState,
    pageIndex: Int,
    onVideoDispose: () -> Unit = {},
    onVideoGoBackground: () -> Unit = {}
) {
    val context = LocalContext.current

    // Shared with ShowExoplayer; it decides whether the cover image is drawn over the player.
    val firstFrameRendered = remember { mutableStateOf(false) }
    val imageBitmap = remember { mutableStateOf<ImageBitmap?>(null) }

    // Keyed on the video URL, so the cover reloads only when the URL changes; a null bitmap result
    // leaves the previous cover in place.
    LaunchedEffect(productCardUiModel?.video?.url) {
        val imageUrl: String = productCardUiModel?.video?.url ?: ""
        val androidBitmap = loadBitmap(imageUrl)
        androidBitmap?.let {
            imageBitmap.value = it.asImageBitmap()
        }
    }

    // Share of an item's size that has to be inside the viewport for the item to count as fully visible
    val viewPortPercentThreshold = 0.7f
    // derivedStateOf recomputes when the read layoutInfo changes, and it recomposes readers only
    // when the resulting index list differs.
    val fullyVisibleIndices by remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            if (visibleItems.isEmpty()) return@derivedStateOf emptyList<Int>()

            // A mutable copy lets the partly visible first and last items be trimmed without
            // touching the layout's own list.
            val visibleItemsMutable = visibleItems.toMutableList()
            val lastItem: LazyListItemInfo = visibleItemsMutable.last()

            val lastItemSize = layoutInfo.e() + layoutInfo.f()
            // Drops the last item when its offset plus 70% of its size passes the sum above; for
            // example, with a sum of 1000, offset 400 and size 1000 give 400 + 700 = 1100 > 1000,
            // so it is removed.
            if ((lastItem.offset + (lastItem.size * viewPortPercentThreshold)) > lastItemSize) {
                visibleItemsMutable.removeLast()
            }

            // The list may be empty after the last item is trimmed (a single visible item), so
            // firstOrNull can yield null and the result is then an empty list.
            val firstItem: LazyListItemInfo? = visibleItemsMutable.firstOrNull()
            firstItem?.let {
                // With f() at 0, a first item at offset -500 and size 1000 gives -500 + 700 = 200,
                // which is not below 0, so it stays.
                if ((it.offset + (it.size * viewPortPercentThreshold)) < (layoutInfo.f())
                ) {
                    visibleItemsMutable.removeFirst()
                }
            }

            visibleItemsMutable.map { it.index }

        }
    }

    // Keyed on pageIndex so the derived check is rebuilt if this composable is reused for another
    // page.
    val isVisible by remember(pageIndex) {
        derivedStateOf { pageIndex in fullyVisibleIndices }
    }

    val defaultDataSourceFactory = DefaultDataSource.Factory(context)
    val dataSourceFactory: DefaultDataSource.Factory =
        DefaultDataSource.Factory(context, defaultDataSourceFactory)

    // The format match ignores case, and a missing video or format counts as not M3U8.
    val isM3U8 = productCardUiModel?.video?.format?.equals("M3U8", true) == true

    // The source is rebuilt on every recomposition, but only the one present when the player is
    // created is handed to it.
    val source: a_2 = if (isM3U8) {
        HlsMediaSource.Factory(dataSourceFactory)
            .f(false)
            .b(MediaItem.fromUri(Uri.parse(productCardUiModel?.video?.url ?: "")))
    } else {
        // Every format other than M3U8, including a null one, goes through this factory.
        a0_2.b_2(dataSourceFactory)
            .b(MediaItem.fromUri(Uri.parse(productCardUiModel?.video?.url ?: "")))
    }

    // When the item drops out of the visible set, ShowExoplayer leaves composition, which runs its
    // disposal and releases the player.
    if (isVisible) {
        ShowExoplayer(
            sharedViewModel = sharedViewModel,
            muteUnmuteModifier = muteUnmuteModifier,
            firstFrameRendered = firstFrameRendered,
            onVideoGoBackground = onVideoGoBackground,
            onVideoDispose = onVideoDispose,
            source = source
        )
    } else {
        // Resetting here lets the cover show again the next time the item scrolls back in, after
        // disposal has set the flag to true.
        firstFrameRendered.value = false
    }
    // Composed after the player so the cover draws on top of it until the first frame arrives.
    VideoCardFirstFrameCoverImage(imageBitmap.value, firstFrameRendered.value)
}

@Composable
fun VideoCardFirstFrameCoverImage(
    bitmap: ImageBitmap?,
    firstFrameRendered: Boolean
) {
    // Nothing is drawn once the first frame has rendered or while no bitmap has loaded yet.
    if (!firstFrameRendered && bitmap != null) {
        BitmapImages(
            bitmap = bitmap,
            modifier = Modifier.fillMaxSize().background(v1_2.b.a())
                .padding(start = h_2(0f), top = h_2(0f), end = h_2(0f), bottom = h_2(60f)),
            contentScale = c_2.a.a()
        )
    }
}

@Composable
fun ShowExoplayer(
    sharedViewModel: SharedViewModel,
    muteUnmuteModifier: Modifier,
    firstFrameRendered: MutableState<Boolean>,
    onVideoGoBackground: () -> Unit,
    onVideoDispose: () -> Unit,
    source: a_2
) {
    val context = LocalContext.current
    val resumePlayer = sharedViewModel.resumePlayer.collectAsState()
    val pausePlayer = sharedViewModel.pausePlayer.collectAsState()
    val networkStatus = sharedViewModel.networkStatus.observeAsState()
    // Set by network loss or a ViewModel pause request; it stops ON_RESUME from restarting
    // playback.
    var isVideoScreenBlocked by remember { mutableStateOf(false) }

    // Set only by the lifecycle; resumeVideo checks it so network or ViewModel resumes do not
    // restart a backgrounded video.
    var isCurrentVideoPaused by remember { mutableStateOf(false) }

    // Built once per context, so recompositions reuse the same player; the listener's R callback
    // sets firstFrameRendered, which hides the cover.
    val exoPlayer = remember(context) {
        ExoPlayer.Builder(context).k().apply {
            e(1)
            repeatMode = 1 // Player.REPEAT_MODE_ONE
            n(source)
            u(true)
            prepare()
            h0(object : t3_2.d_2 {
                override fun R() {
                    super.R()
                    firstFrameRendered.value = true
                }
            })
        }
    }
    // Runs once per player; it is the same call MuteUi's onMute makes for true.
    LaunchedEffect(exoPlayer) {
        exoPlayer.b(0f)
    }

    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)

    // owner is captured so that disposal goes to the same lifecycle the observer was handed to,
    // even if lifecycleOwner later changes.
    DisposableEffect(key1 = lifecycleOwner) {
        val owner = lifecycleOwner
        val observer = LifecycleEventObserver { _, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    isCurrentVideoPaused = true
                    exoPlayer.pause()
                    onVideoGoBackground.invoke()
                }

                Lifecycle.Event.ON_RESUME -> {
                    isCurrentVideoPaused = false
                    // Playback stays stopped on resume while the network is down or a ViewModel
                    // pause is in force.
                    if (!isVideoScreenBlocked) exoPlayer.play()
                }

                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.a(observer)
        onDispose {
            owner.lifecycle.d(observer)
        }
    }

    // Remembered without a key, so AndroidView's factory always gets the same PlayerView that
    // holds this player.
    val playerView = remember {
        PlayerView(context).apply {
            player = exoPlayer
            useController = false
            resizeMode = 4 // AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(x1_2.j(v1_2.b.a().copy(alpha = 0.1f)))
        }
    }

    AndroidView(
        factory = { playerView },
        modifier = Modifier.padding(start = h_2(0f), top = h_2(0f), end = h_2(0f), bottom = h_2(60f))
    )

    // Keyed on Unit, so this disposal runs only when ShowExoplayer leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            firstFrameRendered.value = true
            exoPlayer.release()
            onVideoDispose.invoke()
        }
    }

    // A true value maps to 0f; false and null both map to 1f.
    MuteUi(
        modifier = muteUnmuteModifier,
        playerToMute = exoPlayer,
        onMute = {
            if (it == true)
                exoPlayer.b(0f)
            else
                exoPlayer.b(1f)
        },
    )

    // Pauses the player if it is currently playing
    fun pauseVideo(player: ExoPlayer?) {
        if (player != null && player.g()) {
            player.pause()
        }
    }

    // Resumes the player unless it is playing or was paused by the lifecycle
    fun resumeVideo(player: ExoPlayer?) {
        if (player != null && !player.g() && !isCurrentVideoPaused) {
            player.play()
        }
    }

    // Reads the ViewModel value directly, then clears the flag, so the next true is a fresh key
    // change; the rerun with key false does nothing.
    LaunchedEffect(key1 = pausePlayer.value) {
        if (sharedViewModel.pausePlayer.value) {
            isVideoScreenBlocked = true
            pauseVideo(exoPlayer)
            sharedViewModel.updatePausePlayer(false)
        }
    }

    // Clears the block before resuming, so a later ON_RESUME may also restart playback.
    LaunchedEffect(key1 = resumePlayer.value) {
        if (sharedViewModel.resumePlayer.value) {
            isVideoScreenBlocked = false
            resumeVideo(exoPlayer)
            sharedViewModel.resumePlayer.value = false
        }
    }

    // Pause or resume on network change
    LaunchedEffect(key1 = networkStatus.value) {
        // Both paths share isVideoScreenBlocked, so reconnecting also clears a block set by
        // pausePlayer; statuses other than these two, or null, change nothing.
        if (networkStatus.value == NetworkStatus.Connected) {
            isVideoScreenBlocked = false
            resumeVideo(exoPlayer)
        } else if (networkStatus.value == NetworkStatus.Disconnected) {
            isVideoScreenBlocked = true
            pauseVideo(exoPlayer)
        }
    }
}
