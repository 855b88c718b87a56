/*
 * Draws a horizontal picker of solo-cast layout templates, each a small card sketching where the
 * "media" area and the "you" tile sit. AVHandleSoloCastLayouts walks a fixed list, uses
 * isLayoutSelected to check each entry against the caller's current layout, and passes that flag,
 * the current layout and the callback to one card composable per enum value. Every card takes its
 * frame from layoutOptionModifier, shows its gradient at alpha 0.6 when not selected, and ends
 * with AVLayoutSelectedCheckComposable for the check badge. A tap only reports the card's enum
 * value through the optional callback; the caller holds the selection and passes it back in on
 * recomposition.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.dorririx.creation.R
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.presentation.compose.atoms.HorizontalSpacer
import com.dorririx.creation.presentation.compose.atoms.LabelText
import com.dorririx.creation.presentation.compose.organisms.BoxWithIconAndRightCornerRadius
import com.dorririx.creation.presentation.compose.theme.AppColors

import com.shop.common.ui.style.AppDimens

/**
 * The order here is the left-to-right order of the cards, so MINI_RIGHT appears before MINI_LEFT.
 * An enum value left out of this list gets no card, even if the when below has a branch for it.
 */
private val layoutOptions = listOf(
    AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT,
    AVSoloCastLayoutOptionsEnum.MINI_RIGHT,
    AVSoloCastLayoutOptionsEnum.MINI_LEFT,
    AVSoloCastLayoutOptionsEnum.MINI_RIGHT_BOTTOM,
    AVSoloCastLayoutOptionsEnum.ONLY_MEDIA
)

/**
 * A null currentSelectedLayout means no card is highlighted. A null callback leaves the cards
 * clickable, but a tap does nothing.
 */
@Composable
fun AVHandleSoloCastLayouts(
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?,
) {
    // SpaceBetween only spreads the cards when they all fit in the row's width; otherwise the row
    // scrolls and the gaps come from the spacers alone.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.horizontalPadding()),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // isSelected is worked out once per item for the fills and the badge. layoutOptionModifier
        // works it out again from currentSelectedLayout for the border, using the same equality,
        // so the two always agree.
        items(layoutOptions) { option ->
            val isSelected = isLayoutSelected(
                selectedLayout = currentSelectedLayout,
                currentLayout = option
            )

            // Every branch except VERTICAL_SPLIT puts a spacer before its card, which gives a gap
            // between cards and none before the first one. This relies on VERTICAL_SPLIT staying
            // first in layoutOptions; if the order changes, the first card gets a leading gap.
            when (option) {
                AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT -> AVSoloCastVerticalSplit(
                    isSelected,
                    currentSelectedLayout,
                    onLayoutTemplateUpdated
                )
                AVSoloCastLayoutOptionsEnum.MINI_LEFT ->{
                    HorizontalSpacer(AppDimens.spacing())
                    AVSoloCastMiniLeft(
                        isSelected,
                        currentSelectedLayout,
                        onLayoutTemplateUpdated
                    )
                }
                AVSoloCastLayoutOptionsEnum.MINI_RIGHT ->{
                    HorizontalSpacer(AppDimens.spacing())
                    AVSoloCastMiniRight(
                        isSelected,
                        currentSelectedLayout,
                        onLayoutTemplateUpdated
                    )
                }
                AVSoloCastLayoutOptionsEnum.MINI_RIGHT_BOTTOM ->{
                    HorizontalSpacer(AppDimens.spacing())
                    AVSoloCastMiniRightBottom(
                        isSelected,
                        currentSelectedLayout,
                        onLayoutTemplateUpdated
                    )
                }
                AVSoloCastLayoutOptionsEnum.ONLY_MEDIA ->{
                    HorizontalSpacer(AppDimens.spacing())
                    AVSoloCastOnlyMedia(
                        isSelected,
                        currentSelectedLayout,
                        onLayoutTemplateUpdated
                    )
                }
            }
        }
    }
}

/**
 * The gradient is added to the frame modifier after its inner padding, so it fills the padded
 * area, and its shape uses radius() rather than cornerRadius(). The card is split into halves: the
 * you tile sits in the top half and the media label in the bottom half.
 */
@Composable
fun AVSoloCastMiniLeft(
    isSelected: Boolean,
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?,
) {
    Box(
        modifier = layoutOptionModifier(
            selectedLayout = currentSelectedLayout,
            currentLayout = AVSoloCastLayoutOptionsEnum.MINI_LEFT
        )
            .background(
                unselectedGradient(),
                shape = RoundedCornerShape(AppDimens.radius()),
                alpha = if (isSelected) 1f else 0.6f
            )
            .clickable { onLayoutTemplateUpdated?.invoke(AVSoloCastLayoutOptionsEnum.MINI_LEFT) }
    ) {
        // Inside this upper half, BottomStart places the you tile at the left edge, just above the
        // card's middle line.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.TopCenter)
        ) {
            AVYouLayout(isSelected, Alignment.BottomStart)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.BottomCenter)
        ) {
            LabelText(
                stringResource(R.string.media),
                Color.White,
                Modifier.align(Alignment.Center)
            )
        }
        // It is emitted last, so within the Box the badge is drawn above the gradient and both
        // halves.
        AVLayoutSelectedCheckComposable(isSelected)
    }
}

@Composable
fun AVSoloCastMiniRight(
    isSelected: Boolean,
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?
) {

    // Unlike MINI_LEFT, the gradient here is a separate fillMaxSize child drawn first, so it lies
    // beneath the two halves.
    Box(
        modifier = layoutOptionModifier(
            selectedLayout = currentSelectedLayout,
            currentLayout = AVSoloCastLayoutOptionsEnum.MINI_RIGHT
        )
            .clickable { onLayoutTemplateUpdated?.invoke(AVSoloCastLayoutOptionsEnum.MINI_RIGHT) }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    unselectedGradient(),
                    shape = RoundedCornerShape(AppDimens.cornerRadius()),
                    alpha = if (isSelected) 1f else 0.6f
                )
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.TopCenter)
        ) {
            // BottomEnd puts the you tile at the right edge of the upper half, mirroring
            // MINI_LEFT.
            AVYouLayout(isSelected, Alignment.BottomEnd)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.BottomCenter)
        ) {
            LabelText(
                stringResource(R.string.media),
                Color.White,
                Modifier.align(Alignment.Center)
            )
        }
        AVLayoutSelectedCheckComposable(isSelected)
    }
}

@Composable
fun AVSoloCastMiniRightBottom(
    isSelected: Boolean,
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?,
) {
    // There are no halves here. The you tile is aligned BottomEnd within the whole padded card, so
    // it sits in the lower-right corner while the media label stays centered.
    Box(
        modifier = layoutOptionModifier(
            selectedLayout = currentSelectedLayout,
            currentLayout = AVSoloCastLayoutOptionsEnum.MINI_RIGHT_BOTTOM
        )
            .clickable { onLayoutTemplateUpdated?.invoke(AVSoloCastLayoutOptionsEnum.MINI_RIGHT_BOTTOM) }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    unselectedGradient(),
                    shape = RoundedCornerShape(AppDimens.cornerRadius()),
                    alpha = if (isSelected) 1f else 0.6f
                )
        )
        // This call uses the outer Box as its BoxScope, so the alignment is relative to the full
        // card, not to a half.
        AVYouLayout(isSelected, Alignment.BottomEnd)
        LabelText(
            stringResource(R.string.media),
            Color.White,
            Modifier.align(Alignment.Center)
        )
        AVLayoutSelectedCheckComposable(isSelected)
    }
}

@Composable
fun AVSoloCastOnlyMedia(
    isSelected: Boolean,
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?,
) {
    // The gradient is set on the frame modifier itself, and there is no you tile, so the card
    // shows only the media label.
    Box(
        modifier = layoutOptionModifier(
            selectedLayout = currentSelectedLayout,
            currentLayout = AVSoloCastLayoutOptionsEnum.ONLY_MEDIA
        )
            .clickable { onLayoutTemplateUpdated?.invoke(AVSoloCastLayoutOptionsEnum.ONLY_MEDIA) }
            .background(
                unselectedGradient(),
                shape = RoundedCornerShape(AppDimens.cornerRadius()),
                alpha = if (isSelected) 1f else 0.6f
            )
    ) {
        LabelText(
            stringResource(R.string.media),
            Color.White,
            Modifier.align(Alignment.Center)
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .border(
                    AppDimens.cornerRadius(),
                    Color.Transparent,
                    RoundedCornerShape(AppDimens.cornerRadius())
                )
        )
        AVLayoutSelectedCheckComposable(isSelected)
    }
}

@Composable
fun AVSoloCastVerticalSplit(
    isSelected: Boolean,
    currentSelectedLayout: AVSoloCastLayoutOptionsEnum?,
    onLayoutTemplateUpdated: ((AVSoloCastLayoutOptionsEnum) -> Unit)?
) {
    // Each half takes fillMaxHeight(0.5f) and is padded by borderWidth at the split, which leaves
    // a gap of two border widths between media and you.
    Box(
        modifier = layoutOptionModifier(
            selectedLayout = currentSelectedLayout,
            currentLayout = AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT
        )
            .clickable { onLayoutTemplateUpdated?.invoke(AVSoloCastLayoutOptionsEnum.VERTICAL_SPLIT) }
    ) {
        // Upper half: media
        Box(
            modifier = Modifier
                .padding(bottom = AppDimens.borderWidth())
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.TopCenter)
                .background(
                    unselectedGradient(),
                    shape = RoundedCornerShape(AppDimens.cornerRadius()),
                    alpha = if (isSelected) 1f else 0.6f
                )
        ) {
            LabelText(
                stringResource(R.string.media),
                Color.White,
                Modifier.align(Alignment.Center)
            )
        }
        // Lower half: the user
        Box(
            modifier = Modifier
                .padding(top = AppDimens.borderWidth())
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .align(Alignment.BottomCenter)
                .background(
                    if (isSelected) youSelectedGradient() else youUnselectedGradient(),
                    shape = RoundedCornerShape(AppDimens.cornerRadius())
                )
                .border(
                    AppDimens.borderWidth(),
                    if (isSelected) Color.Transparent else AppColors.unselectedBorder(),
                    RoundedCornerShape(AppDimens.radius())
                )
        ) {
            // The label is white only when selected, to stand out on the selected gradient;
            // otherwise it uses the unselected text colour.
            LabelText(
                stringResource(R.string.you),
                if (isSelected) Color.White else AppColors.unselectedText(),
                Modifier.align(Alignment.Center)
            )
        }
        AVLayoutSelectedCheckComposable(isSelected)
    }
}

/**
 * The BoxScope receiver lets the tile call align against whichever Box it is placed in. Its size
 * is fixed at youWidth by youHeight, so its place is set only by boxAlignment. When selected it
 * uses the selected gradient with a transparent border; otherwise it uses the unselected gradient,
 * outline and text colour.
 */
@Composable
fun BoxScope.AVYouLayout(
    isSelected: Boolean,
    boxAlignment: Alignment
) {
    Box(
        modifier = Modifier
            .width(AppDimens.youWidth())
            .height(AppDimens.youHeight())
            .background(
                if (isSelected) youSelectedGradient() else youUnselectedGradient(),
                shape = RoundedCornerShape(AppDimens.cornerRadius())
            )
            .border(
                AppDimens.borderWidth(),
                if (isSelected) Color.Transparent else AppColors.unselectedBorder(),
                RoundedCornerShape(AppDimens.cornerRadius())
            )
            .align(boxAlignment)
    ) {
        LabelText(
            stringResource(R.string.you),
            if (isSelected) Color.White else AppColors.unselectedText(),
            Modifier.align(Alignment.Center)
        )
    }
}

/**
 * When isSelected is false it emits nothing, so unselected cards show no badge; the badge radius
 * matches the frame's radius().
 */
@Composable
fun BoxScope.AVLayoutSelectedCheckComposable(isSelected: Boolean) {
    if (isSelected) {
        BoxWithIconAndRightCornerRadius(
            icon = R.drawable.ic_check,
            backgroundColor = AppColors.highlight(),
            radius = AppDimens.radius(),
            iconTint = Color.White,
        )
    }
}

/**
 * The preview goes through AVAddMediaLayoutOptions rather than the solo picker directly, passing
 * MINI_RIGHT as the solo layout and CO_HOST_MINI_LEFT as the multi-cast one, so the MINI_RIGHT
 * card should render in its selected state.
 */
@Preview
@Composable
fun AvSoloCastLayoutOptionsPreview() {
    Column {
        AVAddMediaLayoutOptions(
            false,
            AVSoloCastLayoutOptionsEnum.MINI_RIGHT,
            AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_LEFT,
            null,
            null
        )
    }
}

// Card frame of a layout option; the border is highlighted when the option is the selected one.
private fun layoutOptionModifier(
    selectedLayout: AVSoloCastLayoutOptionsEnum?,
    currentLayout: AVSoloCastLayoutOptionsEnum
): Modifier {
    val isSelected = isLayoutSelected(selectedLayout, currentLayout)
    // Order matters: size first, then a border of cornerRadius() width, then a clip and a white
    // fill using the same rounded shape, then padding of radius() so the content callers add lies
    // inside the frame. The border keeps its width and only turns transparent when unselected, so
    // the card does not change size when its selection changes.
    return Modifier
        .width(AppDimens.optionWidth())
        .height(AppDimens.optionHeight())
        .border(
            AppDimens.cornerRadius(),
            if (isSelected) AppColors.selectedBorder() else Color.Transparent,
            RoundedCornerShape(AppDimens.radius())
        )
        .clip(RoundedCornerShape(AppDimens.radius()))
        .background(Color.White, RoundedCornerShape(AppDimens.radius()))
        .padding(AppDimens.radius())
}

/**
 * Plain enum equality. A null selectedLayout never matches, because currentLayout is non-null. For
 * example, selected MINI_RIGHT with current MINI_LEFT gives false, and selected MINI_RIGHT with
 * current MINI_RIGHT gives true.
 */
fun isLayoutSelected(
    selectedLayout: AVSoloCastLayoutOptionsEnum?,
    currentLayout: AVSoloCastLayoutOptionsEnum
): Boolean = selectedLayout == currentLayout
