/*
 * Builds the top header of a screen in Compose. VibeHeader and ScheduleHeader only arrange slot
 * lambdas that the caller supplies, and the other composables here are pieces made to fill those
 * slots: back and close icons, title texts, and a live badge with a view count. VibeHeader slides
 * its whole row up by 80dp when the sticky flag turns true and slides it back when the flag turns
 * false. Except for that animation, the composables hold no state; everything comes from their
 * parameters.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.dorririx.composableRepository.ColorPalette
import com.dorririx.common.extentions.truncateWithEllipsis
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.lib_vibe_common_api.CountFormatter

/**
 * A null title shows as empty text. The title is cut to 20 characters and the subtitle to 24
 * before layout, and maxLines = 1 with an ellipsis still clips text that is too wide. The column
 * aligns to Start, but each Text overrides that by centring itself.
 */
@Composable
fun CreatorHeader(
    modifier: Modifier = Modifier,
    title: String?,
    subtitle: String? = null
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // The 14sp lineHeight replaces the h6 line height, so the title line stays tight above the
        // subtitle.
        Text(
            text = title?.truncateWithEllipsis(20) ?: "",
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally),
            color = Color.Black,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = SoraTypography.headingTypography.h6.copy(
                lineHeight = (14.sp)
            )
        )
        // The 2dp spacer sits inside let, so a null subtitle leaves no gap under the title.
        subtitle?.let {
            Spacer(modifier = Modifier.height(2.dp))

            Text(
                text = (it).truncateWithEllipsis(24),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally),
                color = colorResource(id = com.dorririx.common.R.color.remote_channel_container_color)
                    .copy(alpha = 0.6f),
                fontSize = (10.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = SoraTypography.labelTypography.body2
            )
        }
    }
}

/**
 * The modifier goes to the inner Icon, not to the IconButton, so sizing changes the glyph while
 * the button keeps its own touch area.
 */
@Composable
fun CrossIcon(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = com.dorririx.core.R.drawable.ic_close_white_24dp),
            contentDescription = null,
            modifier = modifier,
            tint = Color.Black
        )
    }
}

/**
 * Both paddings come before the click modifier, so the tappable area excludes them: 20dp on the
 * start side and 4dp on the other sides. A null backButtonClick makes a tap do nothing.
 */
@Composable
fun HeaderBackIcon(
    modifier: Modifier = Modifier,
    backButtonClick: (() -> Unit)? = null
) {
    Icon(
        painter = painterResource(id = com.dorririx.common.R.drawable.ic_chevron_left),
        contentDescription = null,
        modifier = modifier
            .padding(start = 16.dp)
            .padding(4.dp)
            .rippleFreeClickable(
                onClick = {
                    backButtonClick?.invoke()
                }
            ),
        tint = Color.Black
    )
}

/**
 * In this order, height 44dp is set first, then the 12dp end padding, and the clip comes last, so
 * the rounded corners fit the inner area. Zero contentPadding removes the default Material padding
 * around the icon. zIndex(1f) draws the button above its siblings.
 */
@Composable
fun HeaderGoLiveButton(
    onClick: () -> Unit
) {
    Button(
        onClick = onClick, modifier = Modifier
            .height(44.dp)
            .padding(end = 12.dp)
            .clip(RoundedCornerShape(size = 8.dp))
            .zIndex(1f),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ColorPalette.pinkRed
        ),
        contentPadding = PaddingValues(0.dp),
        content = {
            Icon(
                painter = painterResource(id = com.dorririx.common.R.drawable.ic_eye),
                contentDescription = "icon",
                tint = colorResource(id = com.dorririx.common.R.color.black_light_text_color)
            )
        }
    )
}

/**
 * Both inputs are nullable. The badge shows only when isLive is exactly true, and the count shows
 * only when liveCount is non-null, so with null, null the Column is empty.
 */
@Composable
fun LiveCountAndTextLayout(
    modifier: Modifier = Modifier,
    isLive: Boolean?,
    liveCount: Long?,
) {
    Column(
        modifier = modifier
    ) {
        if (isLive == true) {
            // The label is upper-cased with the current locale. The clip comes before the
            // background, so the pink fill is a pill, and the padding after it insets the text 5dp
            // sideways. The 1dp y offset moves the badge down without changing layout.
            Text(
                text = stringResource(id = com.dorririx.common.R.string.live).toUpperCase(Locale.current),
                color = Color.White,
                fontSize = 9.sp,
                modifier = Modifier
                    .zIndex(1f)
                    .offset(y = 1.dp)
                    .align(Alignment.End)
                    .clip(RoundedCornerShape(12.dp))
                    .background(ColorPalette.pinkRed)
                    .padding(start = 5.dp, top = 1.dp, bottom = 1.dp, end = 5.dp),
                style = SoraTypography.headingTypography.h6
            )
        }
        if (liveCount != null) {
            // The raw Long is turned into display text by CountFormatter before it reaches
            // LiveCountLayout, which shows the string as it is.
            LiveCountLayout(Modifier.align(Alignment.End), CountFormatter.format(liveCount))
        }
    }
}

@Composable
fun LiveCountLayout(modifier: Modifier = Modifier, count: String) {
    // As with the badge, the clip comes before the background so the grey fill gets rounded
    // corners.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(id = com.dorririx.common.R.color.grey_new_background))
            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
            .wrapContentWidth()
    ) {
        Icon(
            painter = painterResource(id = com.dorririx.common.R.drawable.ic_eye),
            contentDescription = "icon",
            tint = colorResource(id = com.dorririx.common.R.color.black_light_text_color),
            modifier = Modifier.align(Alignment.CenterVertically)
        )
        Text(
            text = count,
            color = colorResource(id = com.dorririx.common.R.color.black_light_text_color),
            fontSize = (9.sp),
            modifier = Modifier.padding(start = 2.dp),
            style = SoraTypography.labelTypography.body2
        )
    }
}

/**
 * Both previews pass empty slots, so they render only the empty container layout.
 */
@Preview
@Composable
fun PreviewScheduleHeader() {
    ScheduleHeader(
        buttonIcon = {},
        titleAndSubTitle = {},
        liveCountAndTextLayout = {})
}

@Preview
@Composable
fun PreviewVibeHeader() {
    VibeHeader(
        isStickyCreationVisible = false,
        backButtonIcon = {},
        titleAndSubTitle = {},
        liveCountAndTextLayout = {})
}

/**
 * The 8dp vertical padding inside the 48dp box leaves 32dp for content. The three children overlap
 * in the Box and are drawn in order, so the button icon is on top. The title row spans the full
 * width, so the title centres on the whole header, not on the space left beside the count.
 */
@Composable
fun ScheduleHeader(
    buttonIcon: @Composable (Modifier) -> Unit,
    titleAndSubTitle: @Composable () -> Unit,
    liveCountAndTextLayout: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                titleAndSubTitle()
            }
        }

        Box(
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            liveCountAndTextLayout.invoke()
        }
        // The icon slot receives Modifier.align(Alignment.Center). If the caller does not apply
        // that modifier, the icon falls to the Box default, top-start.
        buttonIcon(Modifier.align(Alignment.Center))
    }
}

/**
 * weight(1f) needs the RowScope receiver, so this can only be called inside a Row, such as the
 * title slot of VibeHeader. The Row measures its unweighted siblings first, so the texts get the
 * width left after the back icon and the live count. The end padding totals 16dp. Unlike
 * CreatorHeader, the subtitle Text is always composed; a null subtitle shows as an empty string.
 */
@Composable
fun RowScope.TitleAndSubTitle(
    modifier: Modifier = Modifier,
    title: String?,
    subtitle: String?
) {
    Column(
        modifier = modifier
            .weight(1f)
            .padding(horizontal = 8.dp)
            .padding(end = 8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title ?: "",
            color = colorResource(id = com.dorririx.common.R.color.remote_channel_container_color),
            fontSize = (14.sp),
            modifier = Modifier.wrapContentSize(),
            style = SoraTypography.headingTypography.h6,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Text(
            text = subtitle ?: "",
            color = colorResource(id = com.dorririx.common.R.color.remote_channel_container_color).copy(alpha = 0.6f),
            fontSize = (10.sp),
            modifier = Modifier.wrapContentSize(),
            style = SoraTypography.labelTypography.body2,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The title slot has a RowScope receiver so that its content can use weight, as TitleAndSubTitle
 * does.
 */
@Composable
fun VibeHeader(
    isStickyCreationVisible: Boolean,
    backButtonIcon: @Composable () -> Unit,
    titleAndSubTitle: @Composable (RowScope.() -> Unit),
    liveCountAndTextLayout: @Composable ()
    -> Unit
) {
    // The target is −80dp converted to pixels; at density 2.75 that is −220f. The value moves
    // linearly over 600ms in either direction.
    val animateFloat =
    animateFloatAsState(
        targetValue = if (isStickyCreationVisible) -LocalDensity.current.run { 80.dp.toPx() } else 0f,
        animationSpec = tween(durationMillis = 600, easing = LinearEasing)
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // Reading the state inside the graphicsLayer block limits each frame to a layer
                // update instead of a recomposition. Translation does not change layout, so the
                // space the row takes stays fixed while it slides.
                translationY = animateFloat.value
            }
            .padding(top = 8.dp)
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Back button
        backButtonIcon()
        //Title and subtitle
        titleAndSubTitle()

        // The wrap-content Box keeps the live content at its natural size, aligned to the top end,
        // after the weighted title.
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.TopEnd
        ) {
            liveCountAndTextLayout()
        }
    }
}
