/*
 * Supplies a shared row-scoped composable lambda for the replace button's content. It draws a
 * small replace icon, then a gap as wide as that icon, then the localized replace label. The label
 * uses the replace text color and the thinnest font weight.
 */
package com.dorririx.creation.presentation.compose.pages.av_media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import dimens.Dimens

/**
 * The icon's content description is null, so accessibility services announce only the text label.
 * The spacer reuses the small icon size as its width, so changing that dimension resizes the icon
 * and the gap together.
 */
internal object AVReplaceButtonComposableSingletons {
    // Content of the replace button: icon, spacing and label
    val replaceButtonContent: @Composable RowScope.() -> Unit = {
        Icon(painterResource(R.drawable.ic_replace_media), null, Modifier.size(Dimens.smallIconSize()))
        Spacer(Modifier.width(Dimens.smallIconSize()))
        val string = stringResource(R.string.replace)
        val style = TextStyle(
            color = AppColors.replaceTextColor(),
            fontSize = Dimens.buttonTextSize(),
            fontWeight = FontWeight.W100,
            fontFamily = DorririxTheme.fonts().buttonFont().fontFamily()
        )
        Text(string, style = style)
    }
}
