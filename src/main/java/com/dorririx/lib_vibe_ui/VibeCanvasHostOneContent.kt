package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.common.R
import com.dorririx.composableRepository.compose.rippleFreeClickable
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_ui.composables.StreamerName

/**
 * First host's tile; index 0 picks both its recomposition key and its name. Beside the name it
 * offers the follow toggle when the canvas hands one in.
 */
@Composable
internal fun VibeCanvasHostOneContent(
    stickyCreation: Boolean,
    pictureMode: Boolean,
    sizeForOne: State<Float>,
    offsetXTileOne: State<Float>,
    offsetYTileOne: State<Float>,
    recompositionRequiredInfo: (Int) -> Int,
    hostOneContent: (@Composable () -> Unit)?,
    getHostInfo: (Int) -> NameInfo,
    onFollowClick: (() -> Unit)?,
    onProfileClick: (String) -> Unit,
    isFollowed: Boolean?,
    nameXForOne: State<Float>,
    nameYForOne: State<Float>
) {
    Box(Modifier.layoutId("host_1")) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .graphicsLayer(
                    scaleX = sizeForOne.value,
                    scaleY = sizeForOne.value,
                    translationX = offsetXTileOne.value,
                    translationY = offsetYTileOne.value
                )
        ) {
            key(recompositionRequiredInfo(0)) {
                hostOneContent?.invoke()
            }
        }
        // As on the other tiles, the name (and here the follow toggle) is hidden during sticky
        // creation and in picture mode.
        if (!stickyCreation && !pictureMode) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter)
            ) {
                Row(
                    modifier = Modifier.graphicsLayer(
                        translationX = nameXForOne.value,
                        translationY = nameYForOne.value
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StreamerName(
                        modifier = Modifier,
                        onProfileClick = onProfileClick,
                        nameInfo = getHostInfo(0)
                    )
                    if (onFollowClick != null) {
                        Text(
                            text = stringResource(if (isFollowed == true) R.string.following_text else R.string.follow),
                            modifier = Modifier
                                .rippleFreeClickable { onFollowClick() }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
