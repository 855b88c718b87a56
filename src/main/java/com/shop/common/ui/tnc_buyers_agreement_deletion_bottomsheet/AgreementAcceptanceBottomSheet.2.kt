package com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver means this label can only be placed inside a Row-based slot, such as a
 * Button's content.
 */
@Composable
private fun RowScope.buttonContent() {
    Text(text = "\u2713 Accept & Continue", style = MaterialTheme.typography.c())
}
