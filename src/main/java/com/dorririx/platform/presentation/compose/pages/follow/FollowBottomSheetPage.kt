/*
 * Renders the list of live-show hosts and co-hosts for a bottom sheet. The entry composable
 * forwards to FollowBottomSheetPageUi, which draws a fixed title header and then, for each
 * section, a label row followed by one row per item. Each row shows the avatar, name and an
 * optional follower count, and ends with an animated follow button. Taps never change state here:
 * they go out through the two optional callbacks, and the button's look follows whatever
 * isFollowed holds on the next recomposition.
 */
package com.dorririx.platform.presentation.compose.pages.follow

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import coil.compose.rememberAsyncImagePainter

import com.dorririx.composableRepository.ComposableColors
import com.dorririx.creation.presentation.compose.theme.typography
import com.dorririx.platform.R
import com.dorririx.common.R as CommonR
import com.dorririx.platform.base.extentions.toCount
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.platform.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.platform.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.platform.presentation.compose.atoms.Text13spUrbanistNormalW500
import com.dorririx.platform.presentation.compose.atoms.Text14spUrbanistNormalW800
import com.dorririx.platform.presentation.compose.atoms.Text16spUrbanistNormalW800

import cohost.CoHostItem
import cohost.CoHostSection

import dimens.Spacing

/**
 * Forwards its three arguments unchanged to FollowBottomSheetPageUi.
 */
@Composable
fun HostDetailsBottomSheetPage(hostList: List<CoHostSection>?, onFollowUnFollowClicked: ((CoHostItem) -> Unit)?, onProfileImageClicked: ((String) -> Unit)?) {
    FollowBottomSheetPageUi(hostList, onFollowUnFollowClicked, onProfileImageClicked)
}


@Composable
fun FollowBottomSheetPageUi(hostList: List<CoHostSection>?, onFollowUnFollowClicked: ((CoHostItem) -> Unit)?, onProfileImageClicked: ((String) -> Unit)?) {
    // Only the top two corners are rounded, with radius headerSpacing, so the sheet's bottom edge
    // stays square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = ComposableColors.pageBackground(),
                shape = RoundedCornerShape(topStart = Spacing.headerSpacing(), topEnd = Spacing.headerSpacing())
            ), horizontalAlignment = Alignment.Start
    ) {
        FBSHeader()

        // A null list draws only the header. Sections and their items are drawn in list order,
        // each section's label directly above its own items.
        hostList?.forEach { coHostSection ->

            HostItemHeaderComposable(
                isHost = coHostSection.isHost,
                count = coHostSection.items.size
            )
            coHostSection.items.forEach { FollowCreatorInfoItemComposable(it, onFollowUnFollowClicked, onProfileImageClicked) }
        }
    }
}


@Composable
fun FBSHeader() {
    // apply makes the Spacing functions callable without qualifying each one.
    Spacing.apply {
        SpacerVerticalAtom(headerSpacing())
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            Text16spUrbanistNormalW800(stringResource(R.string.in_this_live_show),
                    Color.White, modifier = Modifier.wrapContentSize())
        }
        SpacerVerticalAtom(headerSpacing())
        // A full-width box whose height is dividerThickness acts as the divider line below the
        // title.
        Box(modifier = Modifier
                .fillMaxWidth()
                .height(dividerThickness())
                .background(color = ComposableColors.dividerColor()))
        SpacerVerticalAtom(contentSpacing())
    }
}

@Composable
fun FollowCreatorInfoItemComposable(hostItem: CoHostItem, onFollowUnFollowClicked: ((CoHostItem) -> Unit)?, onProfileImageClicked: ((String) -> Unit)?) {
    Row(
        Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.contentSpacing(), vertical = Spacing.itemVerticalPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This inner row takes all width left after the spacer and button. Its click area covers
        // the avatar and name column but not the follow button, and an item with a null id passes
        // an empty string to the callback.
        Row(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickable(onClick = {
                    onProfileImageClicked?.invoke(hostItem.id ?: "")
                }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads the image URL asynchronously, and Crop fills the square avatarSize before
            // the circle clip. With a null contentDescription, accessibility services do not
            // announce the avatar.
            Image(
                    painter = rememberAsyncImagePainter(hostItem.imageUrl),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(Spacing.avatarSize()))
            SpacerHorizontalAtom(Spacing.contentSpacing())
            Column(
                    modifier = Modifier
                            .weight(1f),
                    horizontalAlignment = Alignment.Start,
            ) {
                Text(
                        text = hostItem.name ?: "",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                                color = Color.White,
                                fontSize = Spacing.nameTextSize(),
                                fontWeight = FontWeight.W400,
                                fontFamily = typography.normal().urbanist()
                        ),
                        modifier = Modifier
                                .width(Spacing.nameWidth())
                                .wrapContentHeight()
                )
                // The follower line appears only above 1000: a count of 1000 shows nothing, while
                // 1001 shows the formatted count followed by the followers string.
                if (hostItem.followers.toCount() > 1000) {
                    SpacerVerticalAtom(Spacing.textSpacing())
                    Text13spUrbanistNormalW500(
                            "${NumeralSystemFormatter.formatCount(hostItem.followers.toCount().toLong(), true)} ${stringResource(CommonR.string.followers)}",
                            ComposableColors.secondaryText(),
                            modifier = Modifier.wrapContentSize()
                    )
                }
            }
        }
        SpacerHorizontalAtom(Spacing.contentSpacing())
        FollowButtonComposable(hostItem, onFollowUnFollowClicked)
    }
}

@Composable
fun HostItemHeaderComposable(isHost: Boolean, count: Int) {
    val modifier = Modifier.padding(horizontal = Spacing.contentSpacing())
    // The host flag wins over the count. A host section with 3 items reads as host, a co-host
    // section with exactly 1 item uses the singular co-host string, and 0 or 2 or more items use
    // the plural.
    val headerText = if (isHost) {
        stringResource(R.string.host)
    } else if (count == 1) {
        stringResource(R.string.co_host)
    } else {
        stringResource(R.string.co_hosts)
    }
    Text14spUrbanistNormalW800(headerText, Color.White, modifier = modifier)
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun FollowButtonComposable(hostItem: CoHostItem, onFollowUnFollowClicked: ((CoHostItem) -> Unit)?) {
    // When either the id or isFollowed is null, nothing is drawn, so the row ends with just the
    // spacer.
    if (hostItem.id != null && hostItem.isFollowed != null) {
        val buttonText: String = if (hostItem.isFollowed.isTrue())
            stringResource(R.string.following)
        else
            stringResource(R.string.follow)

        // The button shrinks on click and springs back once the animation has finished.
        var isClicked: Boolean by remember { mutableStateOf(false) }
        // isClicked is remembered per button, so each row animates its own press independently.
        val scale: Float by animateFloatAsState(if (isClicked) 0.80f else 1f, finishedListener = { isClicked = false })
        // The background, border colour and border width each animate whenever isFollowed differs
        // between recompositions. Followed means a transparent fill with a visible border of
        // dividerThickness; not followed means the follow colour with a transparent border of
        // unselectedBorderWidth.
        val animatedBackgroundColor: Color by animateColorAsState(targetValue = if (hostItem.isFollowed.isTrue()) {
            Color.Transparent
        } else {
            ComposableColors.followButtonColor()
        })

        val animatedBorderColor: Color by animateColorAsState(if (hostItem.isFollowed.isTrue()) {
            ComposableColors.followingBorderColor()
        } else {
            Color.Transparent
        })

        val animatedBorderWidth: Dp by animateDpAsState(if (hostItem.isFollowed.isTrue()) {
            Spacing.dividerThickness()
        } else {
            Spacing.unselectedBorderWidth()
        })

        // scale comes before clickable and border in the chain, so the border shrinks together
        // with the surface during the press.
        androidx.compose.material.Surface(modifier = Modifier
                .height(Spacing.buttonHeight())
                .wrapContentWidth()
                .scale(scale)
                .clickable {
                    // The item is passed unchanged. The label and colours read
                    // hostItem.isFollowed, so they switch once the new state is recorded on the
                    // item. The callback runs before the press animation is triggered.
                    onFollowUnFollowClicked?.invoke(hostItem)
                    isClicked = true
                }
                .border(BorderStroke(width = animatedBorderWidth, color = animatedBorderColor), shape = RoundedCornerShape(Spacing.buttonCornerRadius())),
                shape = RoundedCornerShape(Spacing.buttonCornerRadius()),
                color = animatedBackgroundColor,
        ) {
            // The label's content transition is keyed on the string itself, so it animates only
            // when the text actually changes between the follow and following strings.
            AnimatedContent(targetState = buttonText) { targetState ->
                Text(
                    targetState,
                    color = Color.White,
                )
            }
        }
    }

}


/**
 * Builds one section containing a single item and passes null for both callbacks, so taps in the
 * preview do nothing.
 */
@Preview
@Composable
fun HostDetailsBottomSheetPagePreview() {
    FollowBottomSheetPageUi(

            hostList = listOf(
                    CoHostSection(true, listOf(
                            CoHostItem(123, "id-1234", "Jane Doe", 123, "", false)
                    ))
            ),
            null, null
    )
}
