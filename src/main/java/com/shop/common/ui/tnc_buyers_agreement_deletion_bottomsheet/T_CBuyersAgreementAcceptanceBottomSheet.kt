package com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Shows the message and action from snackbarData unchanged; only the background and content
 * colours are overridden.
 */
@Composable
private fun CustomSnackbar(snackbarData: SnackbarData) {
    Snackbar(snackbarData = snackbarData, backgroundColor = Color.l(), contentColor = Color.a())
}
