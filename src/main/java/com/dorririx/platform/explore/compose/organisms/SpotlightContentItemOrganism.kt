/*
 * Draws the bottom overlay of a spotlight explore item. It places a viewer-count pill in the
 * top-end corner, and at the bottom-start a row of thumbnail, scrolling subtitle and optional live
 * badge, followed by an optional trends name and the title. The caller animates the entrance by
 * passing State values for alpha and vertical offset. Each block reads only its own States, so the
 * caller can stagger them. The live badge's border shimmer comes from an infinite transition owned
 * by this composable.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.platform.R
import com.dorririx.platform.explore.compose.atoms.textUrbanistSized
import com.dorririx.platform.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.platform.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.common.utils.NumeralSystemFormatter

import so.ExploreSectionItem
import dimens.Dimens

/**
 * Five white stops, transparent at both ends and most opaque in the middle, so the gradient shows
 * as a bright band that fades out on each side rather than a solid outline.
 */
private val gradientColors = listOf(
    Color.White.copy(alpha = 0.0f),
    Color.White.copy(alpha = 0.2f),
    Color.White.copy(alpha = 0.8f),
    Color.White.copy(alpha = 0.2f),
    Color.White.copy(alpha = 0.0f),
)

/**
 * The States are read through .value during composition, so any change to them recomposes this
 * overlay. alpha and yTranslation move the thumbnail, subtitle and badge row together.
 * alphaViewerCount only fades the viewer pill, which has no offset.
 */
@Composable
fun SpotlightContentBottomOrganism(
    pageConfig: ExploreSectionItem?,
    alphaTitle: State<Float>,
    yTranslationTitle: State<Dp>,
    alphaTrendsName: State<Float>,
    yTranslationTrendsName: State<Dp>,
    alphaViewerCount: State<Float>,
    alpha: State<Float>,
    yTranslation: State<Dp>
) {

    // Comparing with true treats both a null pageConfig and a null isLive as not live, so the
    // badge is hidden in either case.
    val IS_LIVE_STORY = pageConfig?.isLive == true
    // The transition is created whether or not the item is live, so its animations keep running
    // for as long as this overlay is in composition.
    val transition = rememberInfiniteTransition()
    // The x stop sweeps 100 to 400 while the y stop sweeps 0 to 400, so the band travels
    // diagonally at a shallower slope than 45 degrees.
    val x_gradient_stops_1 by transition.animateLoopingFloat(100.0f, 400.0f, 2000, 2000)
    // The brush start is always 200 px up and left of its end. For example, at x=100, y=0 the
    // gradient runs from (-100,-200) to (100,0), and at x=400, y=400 it runs from (200,200) to
    // (400,400).
    val y_gradient_stops_1 by transition.animateLoopingFloat(0.0f, 400.0f, 2000, 2000)
    // Moving shimmer for the border of the live badge
    val brush = Brush.linearGradient(
        gradientColors, start = Offset(x_gradient_stops_1 - 200, y_gradient_stops_1 - 200f),
        end = Offset(x_gradient_stops_1, y_gradient_stops_1)
    )
    // Children are aligned independently inside this full-size box: the viewer pill goes to TopEnd
    // and the text column goes to BottomStart, each inside the container padding.
    Box(
        Modifier.fillMaxSize().background(Color.Transparent)
            .padding(Dimens.containerPadding())
    ) {
        // This row is always composed and only its content is conditional, so alphaViewerCount has
        // no visible effect when there is no count.
        Row(
            modifier = Modifier.wrapContentSize().alpha(alphaViewerCount.value).align(Alignment.TopEnd),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The pill appears only when viewersCount is non-null; a count of zero is still shown.
            pageConfig?.viewersCount?.let { viewerCount ->
                Box(
                    modifier = Modifier.wrapContentWidth().height(Dimens.thumbnailSize())
                        .clip(RoundedCornerShape(Dimens.iconSize()))
                        .background(colorResource(com.dorririx.common.R.color.black_o_40))
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = Dimens.smallPadding(), vertical = Dimens.tinyPadding())
                ) {
                    Row(
                        modifier = Modifier.wrapContentWidth()
                            .height(Dimens.thumbnailSize()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.viewers),
                            contentDescription = "icon",
                            modifier = Modifier.size(Dimens.iconSize()),
                            tint = Color.White
                        )
                        SpacerHorizontalAtom(Dimens.itemSpacing())
                        // The count is shown as the formatter's string for it, not as the raw
                        // number.
                        textUrbanistSized(
                            dpSize = Dimens.captionTextSize(),
                            string = NumeralSystemFormatter.formatCount(viewerCount, true),
                            color = Color.White,
                            fontWeight = FontWeight.ExtraLight
                        )
                    }
                }
            }
        }
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomStart)
        ) {
            // An offset modifier moves drawing without changing measured size, so sliding this row
            // never shifts the trends name or title below it.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .offset(y = yTranslation.value)
                    .alpha(alpha.value)
            ) {
                // When tileImgUrl is null the thumbnail is skipped but the following spacer is
                // still placed, so the subtitle then starts after a small gap.
                pageConfig?.tileImgUrl?.let {
                    NetworkImageAtom(
                        imageUrl = it,
                        modifier = Modifier.size(Dimens.thumbnailSize()).align(Alignment.CenterVertically)
                    )
                }
                SpacerHorizontalAtom(Dimens.itemSpacing())
                // A null subtitle, or a null pageConfig, yields empty text. basicMarquee scrolls
                // the subtitle sideways when it is wider than the space it is given.
                textUrbanistSized(
                    dpSize = Dimens.subtitleTextSize(),
                    string = pageConfig?.subtitle?.toString() ?: "",
                    color = Color.White,
                    fontWeight = FontWeight.W300,
                    modifier = Modifier.wrapContentSize()
                        .maxWidthFraction(0.8f)
                        .align(Alignment.CenterVertically)
                        .basicMarquee()
                )
                SpacerHorizontalAtom(Dimens.itemSpacing())

                // The badge is composed only for live items, so the shimmer brush draws nothing
                // otherwise.
                if (IS_LIVE_STORY) {
                    // clip comes before background so the red fill follows the rounded corners.
                    // The border uses the same shape with the moving brush, so it is redrawn as
                    // the transition advances.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.wrapContentWidth()
                            .wrapContentHeight()
                            .align(Alignment.CenterVertically)
                            .clip(RoundedCornerShape(Dimens.smallPadding()))
                            .background(colorResource(com.dorririx.common.R.color.strawberry))
                            .border(1.dp, brush, RoundedCornerShape(Dimens.smallPadding()))
                    ) {
                        // Equal spacers on both sides give the label its horizontal inset, while
                        // vertical inset comes from the label's own padding.
                        SpacerHorizontalAtom(Dimens.badgeSpacing())
                        textUrbanistSized(
                            dpSize = Dimens.labelTextSize(),
                            string = stringResource(id = R.string.live).uppercase(),
                            color = Color.White,
                            fontWeight = FontWeight.W300,
                            modifier = Modifier.wrapContentSize()
                                .padding(vertical = Dimens.tinyPadding())
                                .align(Alignment.CenterVertically)
                        )
                        SpacerHorizontalAtom(Dimens.badgeSpacing())
                    }
                }
            }
            // This gap always separates the top row from the trends name or title, whether or not
            // those are present.
            SpacerVerticalAtom(Dimens.iconSize())
            // The trends name and its tiny spacer are both skipped when trendsName is null, so the
            // title then sits right after the icon-sized gap.
            pageConfig?.trendsName?.let {
                // The name is uppercased before display and has its own alpha and offset States,
                // independent of the title's.
                textUrbanistSized(
                    it.uppercase(),
                    Dimens.captionTextSize(),
                    Color.White,
                    FontWeight.W500,
                    Modifier.wrapContentSize()
                        .align(Alignment.Start)
                        .alpha(alphaTrendsName.value)
                        .offset(y = yTranslationTrendsName.value),
                    false,
                    1,
                    FontStyle.Normal
                )
                SpacerVerticalAtom(Dimens.tinyPadding())
            }
            // Like the subtitle, a null title or pageConfig renders as empty text.
            textUrbanistSized(
                pageConfig?.title?.toString() ?: "",
                Dimens.titleTextSize(),
                Color.White,
                FontWeight.W300,
                Modifier.wrapContentSize()
                    .alpha(alphaTitle.value)
                    .offset(y = yTranslationTitle.value),
                false,
                3
            )
        }
    }

}
