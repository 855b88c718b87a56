package com.dorririx.creation.fragments.PostPreviewScreenShot

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.z_2
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppFonts
import dimens.TextSizes

/**
 * A val in an object, so this lambda is created once and shared by every caller instead of being
 * rebuilt on each use.
 */
object ComposableSingletons {
    // Hint text asking the user to type a message
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.enter_a_message),
            color = v1_2.b.l(),
            fontSize = TextSizes.medium,
            fontWeight = z_2.b.i(),
            fontFamily = AppFonts.current().regular.family
        )
    }
}
