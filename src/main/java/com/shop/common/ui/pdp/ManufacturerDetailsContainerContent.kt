/*
 * Wraps a composable lambda so it is rendered with the expanded flag.
 */
package com.shop.common.ui.pdp

import androidx.compose.runtime.Composable

class ManufacturerDetailsContainerContent(
    private val content: @Composable (Boolean) -> Unit
) {

    @Composable
    operator fun invoke(isExpanded: Boolean) {
        content(isExpanded)
    }
}
