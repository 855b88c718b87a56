/*
 * Holds a shared row-scoped composable lambda that draws the localized browse label as white,
 * light-weight text, with size and font taken from the shared dimension and theme providers.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import dimens.Dimens

/**
 * The lambda is stored in an object property, so it is built once on first access and every use
 * shares the same instance.
 */
internal object AVBrowseOptionComposableSingletons {
    // Content of the browse button
    val browseOptionContent: @Composable RowScope.() -> Unit = {
        val string = stringResource(R.string.browse)
        val style = TextStyle(
            color = Color.White,
            fontSize = Dimens.buttonTextSize(),
            fontWeight = FontWeight.W300,
            fontFamily = DorririxTheme.fonts().buttonFont().fontFamily()
        )
        Text(string, style = style)
    }
}
