/*
 * Holds the selfie post creation page's icon and button contents as composable lambdas in one
 * object, so each lambda is built once and the same instance is handed to every caller. One lambda
 * draws a bare icon. The other four take a RowScope receiver and lay out an icon, a fixed-width
 * spacer and a label in a row. All labels share one font size and medium weight and use the button
 * font family of appTypography, so changing those theme values restyles every button here.
 */
package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.creation.presentation.compose.theme.appTypography
import com.dorririx.creation.R
import com.dorririx.core.R as CoreR
import com.dorririx.common.R as CommonR
import dimens.Dimens

/**
 * Composable contents of the icons and buttons on the selfie post creation page.
 */
object ComposableSingletons {
    /**
     * Has no RowScope receiver, so it can fill any plain composable slot, not only a row. It is
     * sized by Dimens.padding around the drawable rather than by a fixed size, and the null
     * contentDescription marks the icon as decorative for accessibility services.
     */
    val downloadIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_res_download),
            contentDescription = null,
            modifier = Modifier.padding(Dimens.padding),
            tint = Color.White
        )
    }
    /**
     * The RowScope receiver means this must be invoked where a row scope is in effect, such as a
     * button's content slot. It uses its own billboard icon size and spacing instead of the shared
     * iconSpacing, so tuning the other buttons leaves this gap unchanged.
     */
    val publishToLiveBoardContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(CoreR.drawable.ic_billboard),
            contentDescription = null,
            modifier = Modifier.size(Dimens.billboardIconSize),
            tint = Color.White
        )
        Spacer(Modifier.width(Dimens.billboardIconSpacing))
        Text(
            text = stringResource(R.string.publish_to_live_board),
            style = TextStyle(
                color = Color.White,
                fontSize = Dimens.buttonTextSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appTypography.button.fontFamily
            )
        )
    }
    /**
     * Icon and text are both tinted black, unlike the white download and billboard contents.
     */
    val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(CoreR.drawable.ic_share_white_v2),
            contentDescription = null,
            modifier = Modifier.size(Dimens.shareIconSize),
            tint = Color.Black
        )
        Spacer(Modifier.width(Dimens.iconSpacing))
        Text(
            text = stringResource(R.string.share),
            style = TextStyle(
                color = Color.Black,
                fontSize = Dimens.buttonTextSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appTypography.button.fontFamily
            )
        )
    }
    /**
     * Mixes sources: the drawable comes from this module's resources, while the label comes from
     * CommonR. It uses the same download drawable as downloadIconContent, but at downloadIconSize.
     */
    val downloadButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_res_download),
            contentDescription = null,
            modifier = Modifier.size(Dimens.downloadIconSize),
            tint = Color.White
        )
        Spacer(Modifier.width(Dimens.iconSpacing))
        Text(
            text = stringResource(CommonR.string.download),
            style = TextStyle(
                color = Color.White,
                fontSize = Dimens.buttonTextSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appTypography.button.fontFamily
            )
        )
    }
    /**
     * Draws exactly what shareButtonContent draws but is a separate lambda, so an edit to one does
     * not reach the other.
     */
    val shareButtonAltContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(CoreR.drawable.ic_share_white_v2),
            contentDescription = null,
            modifier = Modifier.size(Dimens.shareIconSize),
            tint = Color.Black
        )
        Spacer(Modifier.width(Dimens.iconSpacing))
        Text(
            text = stringResource(R.string.share),
            style = TextStyle(
                color = Color.Black,
                fontSize = Dimens.buttonTextSize,
                fontWeight = FontWeight.Medium,
                fontFamily = appTypography.button.fontFamily
            )
        )
    }
}
