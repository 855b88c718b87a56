package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import a1.g
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.a
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.m
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.d
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import app.stickynote.StickyMedia

@Composable
private fun RowScope.RowMapCommentText(
    modifier: Modifier = Modifier,
    textColor: Color,
    text: String?,
    fontSize: TextUnit,
    style: TextStyle = SoraTypography.typography().commentStyle()
) {
    // A null text shows nothing in the row.
    if (text == null) return

    Text(
        modifier = modifier.alignByBaseline(),
        text = text,
        color = textColor,
        fontSize = fontSize,
        textAlign = TextAlign.f(),
        maxLines = 1,
        style = style
    )
}

@Composable
internal fun ShareStickyCommentComposable(
    style: SmallStickyStyle,
    modifier: Modifier,
    stickyMedia: StickyMedia?,
    zoomLevel: ZoomLevel = ZoomLevel.LEVEL_FOUR,
    mapImpressionEvent: Map<String, String>? = null,
) {
    // Computed on first composition only; a later change to stickyMedia does not update it.
    val isGifSelected = remember { stickyMedia?.url != null }
    // The starting size is 22 when media has a url, otherwise 32; shrinking in onTextLayout starts
    // from here.
    var shrunkFontSize by remember { mutableStateOf(g(if (isGifSelected) 22 else 32)) }
    var imageHeight by remember { mutableStateOf(127.dp) }
    var readyToDraw by remember { mutableStateOf<Boolean>(false) }
    var lineCount by remember { mutableStateOf(1) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.b(),
        horizontalAlignment = Alignment.k()
    ) {
        // Message text is shown from LEVEL_ONE upward.
        if (zoomLevel.value >= ZoomLevel.LEVEL_ONE.value) {
            stickyMedia?.messageText?.let {
                BoxWithConstraints(
                    modifier = Modifier.h()
                ) {
                    Text(
                        text = it,
                        modifier = Modifier.h()
                            .m(0.dp, 0.dp, 0.dp, 6.dp)
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                if (isGifSelected) {
                                    // With media present, the text height is subtracted from the
                                    // box height, e.g. 300.dp - 120.dp = 180.dp.
                                    imageHeight = maxHeight - placeable.height.toDp()
                                }
                                layout(placeable.width, placeable.height) {
                                    placeable.placeRelative(0, 0)
                                }
                            }
                            // The text is only drawn once its font size has settled.
                            .d { if (readyToDraw) drawContent() },
                        maxLines = 10,
                        onTextLayout = { textLayoutResult ->
                            lineCount = textLayoutResult.lineCount
                            if (textLayoutResult.hasVisualOverflow) {
                                // Each overflowing layout cuts the font by 10% and triggers
                                // another layout, so 32 becomes 28.8, then 25.92, and so on until
                                // the text fits within 10 lines.
                                shrunkFontSize = shrunkFontSize * 0.9f
                            } else {
                                // Drawing starts only after a layout pass with no overflow, so the
                                // larger sizes tried first are never shown.
                                readyToDraw = true
                            }
                        },
                        style = TextStyle(
                            fontSize = shrunkFontSize,
                            fontWeight = FontWeight.c(),
                            fontFamily = SoraTypography.fontFamily(),
                            textAlign = TextAlign.a()
                        )
                    )
                }
            }
        }

        // Media appears only above LEVEL_THREE, so LEVEL_THREE shows text alone.
        if (zoomLevel.value > ZoomLevel.LEVEL_THREE.value) {
            // A null url shows no media.
            stickyMedia?.url?.let {
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.g())
                        .a(IntrinsicSize.Min)
                        .aspectRatio(1.7777778f)
                ) {
                    PlatformFactory.create().show(
                        it,
                        Modifier.align(Alignment.e()).d(),
                        ContentScale.c(),
                        null
                    )
                }
            }
        }
    }

}
