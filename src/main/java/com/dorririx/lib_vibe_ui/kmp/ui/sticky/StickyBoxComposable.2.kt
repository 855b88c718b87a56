package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import app.creation.LottieUrlMap
import common.orFalse
import app.sticker2.StickyModel
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.util.StickyTapModel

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
    onRectChange: ((String, StickyTapModel) -> Unit)? = null,
    isReactionEnabled: Boolean = true,
    isShareEnabled: Boolean = false,
    onShareClick: () -> Unit = {},
    recompositionState: Boolean = false,// used as a key to force re-composition of the content
) {
    // Keeps the same instance until a stickyModel that is not equal is passed in.
    val stickyModelData = remember(stickyModel) { stickyModel }
    // Flipping recompositionState throws away every value remembered below (rect, style,
    // delete-visibility) and disposes the effect beneath, so they start fresh.
    key(recompositionState) {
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
        val isLevelGreaterThanFive = derivedStateOf {
            zoomLevel.value > ZoomLevel.LEVEL_FOUR.value
        }
        val stickyRect = remember {
            derivedStateOf {
                mutableStateOf<Rect?>(null)
            }
        }
        // Built once per key scope from the values at that time; a new stickyModel or type is
        // picked up only after recompositionState changes.
        val style = remember {
            derivedStateOf {
                createStickyModel(stickyModelData, type)
            }
        }
        val isDeleteCommentVisible = remember {
            mutableStateOf(false)
        }
        Box(
            modifier = style.value.baseModifier.onGloballyPositioned {
                // Bounds are in root coordinates and are refreshed on every placement; storing
                // them does not call onRectChange by itself.
                stickyRect.value.value = it.boundsInRoot()
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Runs on entry and whenever isReactedBySelf changes, reporting the latest stored
            // rect; nothing is sent while no rect has been recorded yet.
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
            // Shifted right by half the icon size and down 10dp from center, e.g. iconSize 40
            // gives x = 20dp, y = 10dp.
            rememberPopularComposable(
                modifier = style.value.middleModifier.align(Alignment.Center).offset(
                    x = (style.value.iconSize / 2).dp,
                    y = 10.dp
                ),
                isPopular = stickyModelData.isPopular.orFalse(),
                lottieExt,
                isLevelGreaterThanOne = isLevelGreaterThanOne.value
            ).invoke()
            // When reactions are disabled the reaction view is not composed at all, so
            // onReactionClickListener is never called from here.
            if (isReactionEnabled)
                ZingingComposable(
                    style = style.value,
                    reactionCount = stickyModelData.reaction?.count ?: 0,
                    level = zoomLevel,
                    isReactedBySelf = stickyModelData.isReactedBySelf,
                    isReactionCountVisible = isLevelGreaterThanThree.value,
                    emojiLottieUrlExtension = lottieExt,
                    onReactionClicked = { onReactionClickListener?.invoke(stickyModelData) },
                    Modifier.fillMaxSize()
                )

            rememberReactionToolTipComposable(
                stickyModelData,
                isLevelGreaterThanFive.value,
                style = style,
                Modifier.fillMaxSize()
            ).invoke()
        }
        // On leaving composition, or when recompositionState flips, the listener gets this id with
        // a null rect and isReactedBySelf false, so it can drop the tap area for this sticky.
        DisposableEffect(Unit) {
            onDispose {
                onRectChange?.invoke(
                    stickyModelData.id, StickyTapModel(
                        stickyModelData.copy(
                            isReactedBySelf = false
                        ), rect = null
                    )
                )
            }
        }
    }
}
