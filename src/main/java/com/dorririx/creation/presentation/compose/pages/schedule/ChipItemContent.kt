/*
 * Draws one entry of a lazy list as a Material filter chip. The item at the given index becomes
 * the chip label through ChipLabelContent. A click reports that index to the optional listener
 * through a remembered ChipClickAction. Shape, border, background, text color and trailing icon
 * are fixed for each instance and shared by every chip it draws.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import dimens.Dimens

class ChipItemContent(
    private val items: List<*>,
    private val onItemClick: ((Int) -> Unit)?,
    private val shape: Shape,
    private val borderStroke: BorderStroke,
    private val chipBackgroundColor: Color,
    private val trailingIcon: @Composable () -> Unit,
    private val chipTextColor: Color
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Each item must be a String: any other type fails this cast with a ClassCastException,
        // and an index outside items throws.
        val chipValue = items[index] as String
        // The click action is kept across recompositions until the listener or the index changes
        val function = remember(onItemClick, index) {
            ChipClickAction(onItemClick, index)
        }
        // The chip is never shown as selected, and only end padding separates neighboring chips.
        FilterChip(
            selected = false,
            onClick = function,
            modifier = Modifier.padding(start = 0.dp, end = Dimens.chipSpacing),
            shape = shape,
            border = borderStroke,
            colors = ChipDefaults.filterChipColors(backgroundColor = chipBackgroundColor),
            trailingIcon = trailingIcon
        ) {
            ChipLabelContent(chipValue, chipTextColor)(this)
        }
    }

}
