/*
 * Gives 48 dp of top padding when the header shows and 16 dp otherwise, fixed at construction.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class TopPaddingProvider(private val isHeaderVisible: Boolean) : Function0<Dp> {
    override fun invoke(): Dp {
        return if (isHeaderVisible) 48.dp else 16.dp
    }
}
