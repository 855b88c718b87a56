/*
 * Draws a single reusable hint line in white at the medium text size, with the heaviest weight and
 * the primary font.
 */
package com.dorririx.creation.fragments.PostPreviewScreenShot

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.CreationFonts
import dimens.TextSizes

/**
 * Because the lambda is a val in an object, one instance is shared by every caller.
 */
object ComposableSingletons {
    // Hint text asking the user to type a message
    val messageHint: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.enter_a_message),
            color = Color.White,
            fontSize = TextSizes.medium,
            fontWeight = FontWeight.W900,
            fontFamily = CreationFonts.primary
        )
    }
}
