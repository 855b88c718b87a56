/*
 * Renders a live-content card for an explore section item: a viewer-count pill at the top right,
 * and at the bottom the title, a scrolling user name and a full-width call-to-action strip.
 * LiveContentBoxOrganism flattens a nullable ExploreSectionItem into plain values, and
 * LiveContentBox passes them on to the header, title and CTA composables. The isLive flag drives
 * whether the header appears, which CTA layout is shown and which gradient colour tints the strip.
 */
package com.dorririx.platform.explore.compose.organisms

import android.graphics.Color
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.dorririx.platform.explore.compose.atoms.textUrbanistSized
import com.dorririx.platform.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.platform.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.common.utils.NumeralSystemFormatter
import dimens.Dimens
import explore.data.PosterGradient
import so.ExploreSectionItem

@Composable
fun LiveContentBoxOrganism(
    pageConfig: ExploreSectionItem?,
) {
    // A null pageConfig or a null isLive both give isLive false. streamedAgoTimestamp goes through
    // toString, so a null timestamp becomes an empty string and the non-live CTA then reads "Live
    // " with nothing after it.
    LiveContentBox(
        isLive = pageConfig?.isLive == true,
        streamTimeValue = pageConfig?.streamedAgoTimestamp?.toString().orEmpty(),
        viewerCountValue = pageConfig?.viewersCount,
        title = pageConfig?.title,
        userName = pageConfig?.userName,
        posterGradient = pageConfig?.posterGradient,
    )
}

@Composable
fun LiveContentBox(
    isLive: Boolean,
    streamTimeValue: String,
    viewerCountValue: Long?,
    title: String?,
    userName: String?,
    posterGradient: PosterGradient?,
) {
    // The header and the Column are emitted as siblings with no wrapping layout here, so whether
    // the pill overlays the column depends on the parent the caller provides.
    LiveContentBoxOrganismHeader(
        isLive = isLive,
        viewerCountValue = viewerCountValue
    )

    // fillMaxSize with Arrangement.Bottom pushes the title block and the CTA strip to the bottom
    // edge, with the title above the CTA in call order.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        LiveContentOrganismBottom(
            modifier = Modifier,
            title = title,
            userName = userName
        )

        LiveContentCtaOrganismBottom(
            isLive = isLive,
            streamTime = streamTimeValue,
            gradient = posterGradient,
        )
    }
}


@Composable
fun LiveContentBoxOrganismHeader(
    isLive: Boolean,
    viewerCountValue: Long?,
) {
    // The pill needs both a live item and a count, so a live item with a null viewersCount shows
    // no header at all.
    if(isLive && viewerCountValue != null) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopEnd
        ) {
            // Modifier order matters here: the first padding is the outer margin, then clip and
            // background paint the dark pill, and the second padding is the inner spacing.
            // Swapping the paddings would paint the background into the margin.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(Dimens.headerMargin)
                    .clip(RoundedCornerShape(Dimens.iconSize))
                    .background(
                        color = colorResource(id = com.dorririx.common.R.color.black_o_40)
                    )
                    .padding(horizontal = Dimens.contentPadding, vertical = Dimens.smallSpacing),
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    painter = painterResource(id = com.dorririx.common.R.drawable.ic_eye),
                    contentDescription = "icon",
                    modifier = Modifier.size(Dimens.iconSize).align(Alignment.CenterVertically),
                    tint = ComposeColor.White,
                )

                SpacerHorizontalAtom(Dimens.smallSpacing)

                textUrbanistSized(
                    string = NumeralSystemFormatter.formatCount(viewerCountValue, true),
                    dpSize = Dimens.smallTextSize,
                    color = ComposeColor.White,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
    }
}


@Composable
fun LiveContentCtaOrganismBottom(
    isLive: Boolean,
    streamTime: String,
    gradient: PosterGradient?
) {
    // A live item takes domColor and any other item takes darkDerivative. Either one is null when
    // the gradient itself is null.
    val selectedGradientText = if(isLive)
        gradient?.domColor
    else
        gradient?.darkDerivative
    // Only a non-live item with a colour string is dimmed. For example, isLive false with
    // darkDerivative "#112233" draws that colour at 70% opacity, while a live item stays opaque.
    // When the colour is null the alpha is unused, because no background is drawn.
    val alpha = if(isLive || selectedGradientText == null) 1f else {
        0.7f
    }
    // A colour string that Color.parseColor cannot parse leaves the CTA without a background.
    val backgroundColor = selectedGradientText?.let { runCatching { Color.parseColor(it) }.getOrNull() }
    // The background comes before fillMaxWidth, height and padding, so it fills the whole
    // ctaHeight strip including its horizontal padding. Without a parsable colour the plain
    // Modifier leaves the strip transparent.
    Row(
        modifier = (
            //background
            backgroundColor?.let {
                Modifier.background(
                    color = ComposeColor(it).copy(alpha = alpha)
                )
            } ?: Modifier)
            .fillMaxWidth()
            .height(Dimens.ctaHeight)
            .padding(horizontal = Dimens.contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // A live item shows a red "LIVE" badge followed by "Now". Any other item shows a play icon
        // followed by "Live <streamTime>".
        if(isLive) {
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .align(Alignment.CenterVertically)
                    .clip(RoundedCornerShape(Dimens.badgeCornerRadius))
                    .background(
                        color = colorResource(id = com.dorririx.common.R.color.strawberry)
                    )
                    .padding(
                        horizontal = Dimens.smallSpacing,
                        vertical = Dimens.badgeVerticalPadding,
                    ),
            ) {
                CtaTextComposeView(
                    text = "LIVE",
                    textSize = Dimens.smallTextSize,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            SpacerHorizontalAtom(Dimens.contentPadding)

            CtaTextComposeView(
                text = "Now",
                textSize = Dimens.bodyTextSize,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        } else {
            Icon(
                painter = painterResource(id = com.dorririx.platform.R.drawable.ic_play_triangle_complete),
                contentDescription = "icon",
                modifier = Modifier.size(Dimens.iconSize).align(Alignment.CenterVertically),
                tint = ComposeColor.White,
            )

            SpacerHorizontalAtom(Dimens.smallSpacing)

            CtaTextComposeView(
                text = "Live $streamTime",
                textSize = Dimens.bodyTextSize,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
        }
    }
}

/**
 * Draws white Urbanist text through textUrbanistSized with the size, weight and modifier chosen by
 * the caller. Both CTA branches share it, so their text colour stays the same.
 */
@Composable
fun CtaTextComposeView(
    text: String,
    textSize: TextUnit,
    fontWeight: FontWeight,
    modifier: Modifier,
) {
    textUrbanistSized(
        string = text,
        dpSize = textSize,
        color = ComposeColor.White,
        fontWeight = fontWeight,
        modifier = modifier,
    )
}

/**
 * The opt-in is needed for basicMarquee, which is applied to the user name below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LiveContentOrganismBottom(
    modifier: Modifier,
    title: String?,
    userName: String?,
) {
    // The caller's modifier is extended rather than replaced, so anything passed in comes before
    // the full width and padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
        .padding(Dimens.contentPadding),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title is capped at two lines, and a null title is drawn as an empty string.
        textUrbanistSized(
            string = title.orEmpty(),
            dpSize = Dimens.titleTextSize,
            color = ComposeColor.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 2
        )

        //Spacer
        SpacerVerticalAtom(Dimens.titleSpacing)

        // basicMarquee scrolls the user name sideways when it is wider than the column, instead of
        // wrapping it onto more lines.
        textUrbanistSized(
            string = userName.orEmpty(),
            dpSize = Dimens.bodyTextSize,
            color = colorResource(id = com.dorririx.common.R.color.white_o_70),
            fontWeight = FontWeight.Light,
            modifier = Modifier.fillMaxWidth().basicMarquee(),
        )
    }
}
