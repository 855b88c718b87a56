/*
 * Draws a row of three clickable layout cards for a multi-cast session, each a small preview with
 * a lower media half and an upper co-host half. The caller passes the current selection and an
 * optional callback down to every card. Each card compares that selection with its own fixed
 * layout through isLayoutSelected, and the result sets its border color, media alpha, co-host
 * colors and check badge. A tap only reports the card's layout through the callback and nothing
 * here stores it, so the highlight moves only when the caller recomposes with a new selection. A
 * null selection leaves all three cards unselected.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_LEFT
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum.CO_HOST_ONLY_MEDIA
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.creation.presentation.compose.atoms.Text8spUrbanistExtraBoldW800
import com.dorririx.creation.presentation.compose.organisms.BoxWithIconAndRightCornerRadius
import com.dorririx.creation.presentation.compose.theme.AppColors
import dimens.Dimens

/**
 * The list order fixes the left-to-right order of the cards. The leading spacer belongs to the
 * enum case, not the position, so CO_HOST_MINI_RIGHT is drawn without one wherever it sits in this
 * list.
 */
private val multiCastLayoutChoices = listOf(
    AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT,
    AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_LEFT,
    AVMultiCastLayoutOptionsEnum.CO_HOST_ONLY_MEDIA
)

/**
 * Entry point for the row. Selection state and the click handler both come from the caller and are
 * passed down unchanged to each card.
 */
@Composable
fun AVMultiCastLayoutOptions(
    currentMulticastSelectedLayout: AVMultiCastLayoutOptionsEnum?,
    onMultiCastLayoutTemplateUpdated: ((AVMultiCastLayoutOptionsEnum) -> Unit)?
) {
    // SpaceBetween pushes the first and last cards to the row padding, and any leftover width is
    // shared between the cards on top of the fixed spacers.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = Dimens.rowPadding, end = Dimens.rowPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        multiCastLayoutChoices.forEach {
            // Each branch passes a precomputed boolean and the raw selection. The card uses the
            // boolean for its fills and the raw value again for its border and badge, and both
            // come from the same equality test.
            when (it) {
                AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_RIGHT -> {
                    AVMultiCastCastMiniRight(
                        isLayoutSelected(
                            selectedLayout = currentMulticastSelectedLayout,
                            currentLayout = CO_HOST_MINI_RIGHT
                        ),
                        currentMulticastSelectedLayout,
                        onMultiCastLayoutTemplateUpdated
                    )
                }

                AVMultiCastLayoutOptionsEnum.CO_HOST_MINI_LEFT -> {
                    // The spacer goes before the second and third cards only, which puts a gap
                    // between cards but none before the first.
                    SpacerHorizontalAtom(Dimens.cardSpacing)
                    AVMultiCastCastMiniLeft(
                        isLayoutSelected(
                            selectedLayout = currentMulticastSelectedLayout,
                            currentLayout = CO_HOST_MINI_LEFT
                        ),
                        currentMulticastSelectedLayout,
                        onMultiCastLayoutTemplateUpdated
                    )
                }

                AVMultiCastLayoutOptionsEnum.CO_HOST_ONLY_MEDIA -> {
                    SpacerHorizontalAtom(Dimens.cardSpacing)
                    AVMultiCastCastOnlyMedia(
                        isLayoutSelected(
                            selectedLayout = currentMulticastSelectedLayout,
                            currentLayout = CO_HOST_ONLY_MEDIA
                        ),
                        currentMulticastSelectedLayout,
                        onMultiCastLayoutTemplateUpdated
                    )
                }

                else -> {}
            }
        }
    }
}

// Card frame of one layout option; the border is highlighted when this option is the selected one.
private fun layoutItemModifier(
    selectedLayout: AVMultiCastLayoutOptionsEnum?,
    currentLayout: AVMultiCastLayoutOptionsEnum
): Modifier {
    // Example: with selectedLayout CO_HOST_MINI_LEFT and currentLayout CO_HOST_MINI_RIGHT,
    // isSelected is false and the border is black. With both equal to CO_HOST_MINI_LEFT it uses
    // AppColors.selectedBorder.
    val isSelected = isLayoutSelected(selectedLayout, currentLayout)
    // Order matters: the border is drawn at the full card size, then clip and background are
    // applied to the same rounded shape, and the final padding insets the card's children by
    // cardCornerRadius.
    return Modifier
        .width(Dimens.cardWidth)
        .height(Dimens.cardHeight)
        .border(
            width = Dimens.smallCornerRadius,
            color = if (isSelected) AppColors.selectedBorder else Color.Black,
            shape = RoundedCornerShape(Dimens.cardCornerRadius)
        )
        .clip(RoundedCornerShape(Dimens.cardCornerRadius))
        .background(
            color = Color.White,
            shape = RoundedCornerShape(Dimens.cardCornerRadius)
        )
        .padding(Dimens.cardCornerRadius)
}

/**
 * The BoxScope receiver lets this be called inside a card's Box. The badge is emitted only when
 * the two layouts match, so unselected cards get nothing here.
 */
@Composable
fun BoxScope.AVLayoutSelectedMultiCastCheckComposable(
    selectedLayout: AVMultiCastLayoutOptionsEnum?,
    currentLayout: AVMultiCastLayoutOptionsEnum
) {
    if (isLayoutSelected(selectedLayout, currentLayout)) {
        // The badge size reuses cardCornerRadius, the same value used for the card's inner padding
        // and corner rounding.
        BoxWithIconAndRightCornerRadius(
            boxBackgroundColor = AppColors.checkBadgeBackground,
            size = Dimens.cardCornerRadius,
            drawable = R.drawable.ic_check,
            tint = Color.White
        )
    }
}

/**
 * Card for CO_HOST_MINI_RIGHT. It differs from the mini-left card only in the enum value and the
 * alignment passed to youLayout.
 */
@Composable
fun AVMultiCastCastMiniRight(
    isSelected: Boolean,
    currentMulticastSelectedLayout: AVMultiCastLayoutOptionsEnum?,
    onMultiCastLayoutTemplateUpdated: ((AVMultiCastLayoutOptionsEnum) -> Unit)?
) {
    // clickable comes after layoutItemModifier's padding, so the touch area is the inset content
    // region. With a null callback the tap invokes nothing.
    Box(modifier = layoutItemModifier(
            currentMulticastSelectedLayout,
            CO_HOST_MINI_RIGHT
        )
        .clickable(onClick = {
            onMultiCastLayoutTemplateUpdated?.invoke(CO_HOST_MINI_RIGHT)
        })
    ){
        // The media half takes half the height and is aligned to the bottom. Unselected cards draw
        // its gradient at 0.6 alpha, and selected cards at full opacity.
        Box(
            modifier = Modifier
                .padding(bottom = Dimens.innerSpacing)
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(
                    brush = unselectedGradient(),
                    shape = RoundedCornerShape(Dimens.smallCornerRadius),
                    alpha = if (isSelected) 1f else 0.6f
                )
                .align(Alignment.BottomCenter)
        ) {
            // CenterEnd here, against CenterStart in the mini-left card, is the only visual
            // difference between the two cards.
            youLayout(
                isSelected = isSelected,
                alignment = Alignment.CenterEnd
            )
            // The media label is pinned to the bottom of the media half.
            Text8spUrbanistExtraBoldW800(
                text = stringResource(id = R.string.media),
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(top = Dimens.labelTopPadding),
            )
        }
        // Called after the media box, so inside the outer Box it is placed above it in drawing
        // order. It aligns itself to the top.
        AVMultiCastCoHostUi(isSelected)
        // Emitted last so the check badge is drawn over both halves.
        AVLayoutSelectedMultiCastCheckComposable(
            selectedLayout = currentMulticastSelectedLayout,
            currentLayout = CO_HOST_MINI_RIGHT
        )
    }
}

/**
 * Card for CO_HOST_MINI_LEFT, built the same way as the mini-right card.
 */
@Composable
fun AVMultiCastCastMiniLeft(
    isSelected: Boolean,
    currentMulticastSelectedLayout: AVMultiCastLayoutOptionsEnum?,
    onMultiCastLayoutTemplateUpdated: ((AVMultiCastLayoutOptionsEnum) -> Unit)?
) {
    Box(modifier = layoutItemModifier(
            currentMulticastSelectedLayout,
            CO_HOST_MINI_LEFT
        )
        .clickable(onClick = {
            onMultiCastLayoutTemplateUpdated?.invoke(CO_HOST_MINI_LEFT)
        })
    ){
        Box(
            modifier = Modifier
                .padding(bottom = Dimens.innerSpacing)
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(
                    brush = unselectedGradient(),
                    shape = RoundedCornerShape(Dimens.smallCornerRadius),
                    alpha = if (isSelected) 1f else 0.6f
                )
                .align(Alignment.BottomCenter)
        ) {
            // CenterStart mirrors the mini-right card's CenterEnd.
            youLayout(
                isSelected = isSelected,
                alignment = Alignment.CenterStart
            )
            Text8spUrbanistExtraBoldW800(
                text = stringResource(id = R.string.media),
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(top = Dimens.labelTopPadding),
            )
        }
        AVMultiCastCoHostUi(isSelected)
        AVLayoutSelectedMultiCastCheckComposable(
            selectedLayout = currentMulticastSelectedLayout,
            currentLayout = CO_HOST_MINI_LEFT
        )
    }
}


/**
 * Card for CO_HOST_ONLY_MEDIA. It has the same frame, halves and badge as the other two cards but
 * no youLayout call.
 */
@Composable
fun AVMultiCastCastOnlyMedia(
    isSelected: Boolean,
    currentMulticastSelectedLayout: AVMultiCastLayoutOptionsEnum?,
    onMultiCastLayoutTemplateUpdated: ((AVMultiCastLayoutOptionsEnum) -> Unit)?
) {
    Box(modifier = layoutItemModifier(
            currentMulticastSelectedLayout,
            CO_HOST_ONLY_MEDIA
        )
        .clickable(onClick = {
            onMultiCastLayoutTemplateUpdated?.invoke(CO_HOST_ONLY_MEDIA)
        })
    ){
        Box(
            modifier = Modifier
                .padding(bottom = Dimens.innerSpacing)
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(
                    brush = unselectedGradient(),
                    shape = RoundedCornerShape(Dimens.smallCornerRadius),
                    alpha = if (isSelected) 1f else 0.6f
                )
                .align(Alignment.BottomCenter)
        ) {
            // Without the youLayout element, the media label is centered in its half rather than
            // bottom-aligned.
            Text8spUrbanistExtraBoldW800(
                text = stringResource(id = R.string.media),
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = Dimens.labelTopPadding),
            )
        }
        AVMultiCastCoHostUi(isSelected)
        AVLayoutSelectedMultiCastCheckComposable(
            selectedLayout = currentMulticastSelectedLayout,
            currentLayout = CO_HOST_ONLY_MEDIA
        )
    }
}

/**
 * Co-host half shared by all three cards. It takes half the card height at the top, after
 * innerSpacing of top padding.
 */
@Composable
fun BoxScope.AVMultiCastCoHostUi(isSelected: Boolean) {
    // Selection swaps the fill between highlightGradient and disabledGradient and also switches
    // the border and text colors, so all three change together.
    Box(modifier =
        Modifier
            .padding(top = Dimens.innerSpacing)
            .fillMaxWidth()
            .fillMaxHeight(0.5f)
            .background(
                brush = if (isSelected) highlightGradient() else disabledGradient(),
                shape = RoundedCornerShape(Dimens.smallCornerRadius)
            )
            .border(
                width = Dimens.innerSpacing,
                color =
                if (isSelected) {
                    // A selected card gets a black border around the highlighted fill.
                    Color.Black
                } else {
                    // An unselected card uses the muted co-host border color, matching the muted
                    // text color below.
                    AppColors.coHostBorder
                },
                shape = RoundedCornerShape(Dimens.smallCornerRadius)
            )
            .align(Alignment.TopCenter)
    ){
        // The text turns white when selected to contrast with the highlighted fill; otherwise it
        // uses AppColors.coHostText.
        Text8spUrbanistExtraBoldW800(
            text = stringResource(id = R.string.cohost),
            color = if (isSelected) Color.White else AppColors.coHostText,
            modifier = Modifier
                .align(Alignment.Center)
        )
    }
}

/**
 * Plain equality on the nullable selection. A null selection never equals a layout, so
 * isLayoutSelected(null, CO_HOST_ONLY_MEDIA) returns false and no card is highlighted or badged.
 */
fun isLayoutSelected(selectedLayout: AVMultiCastLayoutOptionsEnum?, currentLayout: AVMultiCastLayoutOptionsEnum): Boolean {
    return selectedLayout == currentLayout
}

/**
 * Design-time preview only.
 */
@Composable
@Preview
fun AvMultiCastLayoutOptionsPreview() {
    Column {
        // The preview does not call AVMultiCastLayoutOptions. It calls
        // aVMultiCastPreviewGradientPlaceholder with true, a solo-cast MINI_LEFT value,
        // CO_HOST_ONLY_MEDIA and two null arguments.
        aVMultiCastPreviewGradientPlaceholder(true, AVSoloCastLayoutOptionsEnum.MINI_LEFT, CO_HOST_ONLY_MEDIA, null, null)
    }
}
