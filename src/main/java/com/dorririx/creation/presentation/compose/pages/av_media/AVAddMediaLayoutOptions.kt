/*
 * Builds the layout-selection section for adding media: a centered, localized heading, a vertical
 * spacer, then a branch that passes the current selection and its update callback to either the
 * multicast or the solo layout builder, depending on isMulticast. Only the selection and callback
 * that match the chosen branch are forwarded; the other pair is ignored during that composition.
 * The file also defines four horizontal two-stop gradient brushes. Each brush is built once when
 * the file is loaded and is shared by every caller.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import com.dorririx.creation.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.creation.presentation.compose.atoms.Text14spUrbanistNormalW400
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.R
import androidx.compose.ui.res.stringResource
import dimens.Dimens
import kotlin.collections.listOf

/**
 * Internal, so code anywhere in the module can use it directly; no getter exists for it here.
 */
internal val selectedGradient = Brush.horizontalGradient(
    colors = listOf(
        AppColors.selectedGradientStart,
        AppColors.selectedGradientEnd

    )


)
internal val unselectedGradient = Brush.horizontalGradient(
    colors = listOf(
        AppColors.unselectedGradientStart,
        AppColors.unselectedGradientEnd

    )
)
internal val highlightGradient = Brush.horizontalGradient(
    colors = listOf(
        AppColors.highlightGradientStart,
        AppColors.highlightGradientEnd
    )
)
/**
 * Both stops are transparent, so filling with this brush paints nothing and whatever is underneath
 * shows through; because it is private, getDisabledGradient is its only access point.
 */
private val disabledGradient = Brush.horizontalGradient(
    colors = listOf(
        Color.Transparent,
        Color.Transparent
    )
)

/**
 *  Layout Selection Section
 * */

@Composable
fun AVAddMediaLayoutOptions(
    isMulticast: Boolean,
    selectedSoloCastLayout: AVSoloCastLayoutOptionsEnum,
    selectedMultiCastLayout: AVMultiCastLayoutOptionsEnum,
    onSoloLayoutTemplateUpdated: (AVSoloCastLayoutOptionsEnum) -> Unit,
    onMultiCastLayoutTemplateUpdated: (AVMultiCastLayoutOptionsEnum) -> Unit,

    ) {
    // The section has no container of its own, so this Row, the spacer and the options are placed
    // by the caller's parent layout in the order they are emitted here.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text14spUrbanistNormalW400(
            text = stringResource(id = R.string.select_layout),
            color = Color.Black,
            modifier = Modifier.wrapContentSize()
        )
    }
    // Emitted between the heading and the options; moving it changes which two items it separates.
    SpacerVerticalAtom(Dimens.verticalSpacing)

    // Multicast and solo casts offer different layout options
    AVHandleLayoutBasedOnCastCount(
        isMulticast = isMulticast,
        selectedSoloCastLayout = selectedSoloCastLayout,
        selectedMultiCastLayout = selectedMultiCastLayout,
        onSoloLayoutTemplateUpdated = onSoloLayoutTemplateUpdated,
        onMultiCastLayoutTemplateUpdated = onMultiCastLayoutTemplateUpdated
    )

}


@Composable
fun AVHandleLayoutBasedOnCastCount(
    isMulticast: Boolean,
    selectedSoloCastLayout: AVSoloCastLayoutOptionsEnum,
    selectedMultiCastLayout: AVMultiCastLayoutOptionsEnum,
    onSoloLayoutTemplateUpdated: (AVSoloCastLayoutOptionsEnum) -> Unit,
    onMultiCastLayoutTemplateUpdated: (AVMultiCastLayoutOptionsEnum) -> Unit
) {

    // When isMulticast changes, the other branch is composed and the previous one leaves
    // composition, so any state remembered inside either branch is discarded.
    if (isMulticast) {
        multiCastLayoutOptions(
            selectedMultiCastLayout = selectedMultiCastLayout,
            onMultiCastLayoutTemplateUpdated = onMultiCastLayoutTemplateUpdated
        )

    } else {
        handleSoloCastLayouts(
            selectedSoloCastLayout = selectedSoloCastLayout,
            onSoloLayoutTemplateUpdated = onSoloLayoutTemplateUpdated
        )
    }
}

/**
 * These getters return the same shared instances on every call rather than creating new brushes.
 */
fun getUnselectedGradient():Brush {
    return unselectedGradient
}
fun getDisabledGradient():Brush {
    return disabledGradient
}
fun getHighlightGradient():Brush {
    return highlightGradient
}
