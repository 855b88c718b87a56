package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.creation.LottieUrlMap
import app.sticker2.StickyModel
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.ZoomLevel
import kotlinx.coroutines.delay

// Every 5 seconds scrolls the list: to the last item in creator view, otherwise one item forward.
@Composable private fun AutoScrollTimer(listState: LazyListState, isAutoScrollEnable: Boolean, listSize: () -> Int, onScrolledListener: (() -> Unit)?, creatorViewEnabled: Boolean) { LaunchedEffect(isAutoScrollEnable, creatorViewEnabled) { while (true) { if (!isAutoScrollEnable) { break }; if (creatorViewEnabled) { delay(5000); if (!listState.isScrollInProgress && (listState.firstVisibleItemIndex < listSize())) { listState.animateScrollToItem(listSize()); onScrolledListener?.invoke() } } else { delay(5000); val index = listState.firstVisibleItemIndex + 1; if (!listState.isScrollInProgress && (index < listSize())) { listState.animateScrollToItem(index); onScrolledListener?.invoke() } } } } }
/**
 * The timer receives the last index (modelList.size - 1), not the size, and reads it each tick, so
 * items added to the mutable list are picked up. With 4 items it gets 3. An empty list gives -1,
 * so the timer never scrolls. The timer's effect is keyed on isAutoScrollEnable and
 * creatorViewEnabled, so it restarts when either changes. Reaction support is queried from the
 * platform for every item composed.
 */
@Composable fun StickyListComposable(modifier: Modifier, onDeleteClick: (StickyModel) -> Unit, modelList: MutableList<StickyModel>, zoomLevel: ZoomLevel, lottieExt: LottieUrlMap, isStickyDeletionEnabled: Boolean, isAutoScrollEnable: Boolean, onReactionClickListener: ((StickyModel) -> Unit)?, onScrolledListener: (() -> Unit)?, state: LazyListState = rememberLazyListState(), creatorViewEnabled: Boolean, onShareClick: (StickyModel) -> Unit) { LazyRow(modifier = modifier.fillMaxWidth(), state = state, contentPadding = PaddingValues(horizontal = 24.dp), horizontalArrangement = Arrangement.spacedBy(44.dp), verticalAlignment = Alignment.CenterVertically) { itemsIndexed(modelList) { _, model -> val variant = StickyVariant.First; val platform = PlatformFactory.createPlatform().isStickyListViewerEnabled; StickyBoxComposable(variant, model, zoomLevel, lottieExt = lottieExt, onReactionClickListener = onReactionClickListener, onDeleteClick = onDeleteClick, isStickyDeletionEnabled = isStickyDeletionEnabled, isReactionEnabled = platform, onShareClick = { onShareClick(model) }) } }; AutoScrollTimer(state, isAutoScrollEnable, { modelList.size - 1 }, onScrolledListener,creatorViewEnabled) }
