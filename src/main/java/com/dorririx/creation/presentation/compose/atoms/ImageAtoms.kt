/*
 * Defines a Row-scoped button that shows a tinted icon, a fixed gap and a white light-weight
 * label, plus an IDE preview that renders one such button inside a Row. The button takes its font
 * family from DorririxTheme.current() and its sizes from Dimens, so only the colors, height, text
 * and icon vary per call.
 */
package com.dorririx.creation.presentation.compose.atoms

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.DorririxTheme
import dimens.Dimens

/**
 * The RowScope receiver is needed because the modifier applies weight(1F). buttonColor is built
 * from buttonBg by default, so passing buttonColor explicitly makes buttonBg have no effect.
 */
@Composable
fun RowScope.ButtonWithLeftIconSolidColorComposable(
    buttonBg: Color = Color.Blue,
    buttonHeight: Dp,
    text: String,
    iconId: Int,
    iconTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonColor: ButtonColors = ButtonDefaults.buttonColors(backgroundColor = buttonBg),
    enabled: Boolean = true
) {
    // weight(1F) makes weighted siblings share the Row's width: two of these buttons in one Row
    // each get half.
    Button(
            onClick = { onClick() },
            modifier = modifier.fillMaxWidth().height(buttonHeight).weight(1F),
            enabled = enabled,
            colors = buttonColor) {
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the label.
        Icon(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier.size(Dimens.width32Dp),
                tint = iconTint
        )
        // Separates the icon from the label horizontally.
        Spacer(
                modifier = Modifier.width(Dimens.height16Dp)
        )
        // The label color is fixed to white, whatever buttonBg is, so it stays readable only on
        // dark backgrounds such as the preview's DimBlack.
        Text(
                text = text,
                style = TextStyle(
                        color = Color.White,
                        fontWeight = FontWeight.Light,
                        fontFamily = DorririxTheme.current().typography.fontFamily,
                        fontSize = Dimens.textSize14Sp
                ),
        )
    }
}

/**
 * This is the preview entry point; it delegates to the private previewContent so the sample call
 * stays in one place.
 */
@Preview
@Composable
fun preview()
{
    previewContent()
}

@Composable
private fun previewContent()
{
    Row {
        // The sample uppercases the localized exit string with the current locale and uses a no-op
        // click handler.
        ButtonWithLeftIconSolidColorComposable(
                buttonBg = AppColors.DimBlack,
                buttonHeight = Dimens.stickerContainerHeight48Dp,
                text = stringResource(R.string.exit).toUpperCase(Locale.current),
                iconId = R.drawable.ic_stop_media,
                iconTint = Color.White,
                onClick = {}
        )
    }
}
