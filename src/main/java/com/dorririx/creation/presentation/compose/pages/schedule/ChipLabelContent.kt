/*
 * Renders a chip label as Text in the given color; it is called from the chip's row content slot
 * with that RowScope.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ChipLabelContent(
    private val value: String,
    private val chipTextColor: Color
) {
    @Composable
    operator fun invoke(
        filterChip: RowScope
    ) {
        Text(
            text = value,
            color = chipTextColor
        )
    }

}
