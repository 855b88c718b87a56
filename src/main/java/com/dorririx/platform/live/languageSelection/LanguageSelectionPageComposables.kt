/*
 * Holds a reusable RowScope slot for the save button's content. It is a Text showing the shared
 * save string, styled with the theme's text size and font family and the weight from
 * FontWeight.Companion.c(). Because it is a RowScope lambda, it can be passed directly as a
 * button's content.
 */
package com.dorririx.platform.live.languageSelection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.common.R
import com.dorririx.lib_vibe_ui.kmp.util.AppTheme
import sq.ThemeColors

object LanguageSelectionPageComposables {
    // Label of the save button on the language selection page
    val saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save),
            style = TextStyle(
                fontSize = ThemeColors.textSize(),
                fontWeight = FontWeight.Companion.c(),
                fontFamily = AppTheme.fontFamily()
            )
        )
    }
}
