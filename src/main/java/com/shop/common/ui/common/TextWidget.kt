package com.shop.common.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.ic_star
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.TextWithIcon
import com.shop.common.ui.util.showText

/**
 * A rating badge: the star icon and the text on a rounded background, with corner radius
 * AppDimens.ratingIconSize and the colours taken from AppColors.
 */
@Composable
fun RatingTextView(modifier: Modifier, text: String) {
    val appDimens = AppDimens.ratingIconSize
    TextWithIcon(
        modifier = modifier,
        text,
        appDimens,
        AppColors.ratingTextColor,
        AppColors.ratingIconTint,
        Res.drawable.ic_star,
    )
}

/** The brand name over a product card's image: bold white text on one line. */
@Composable
fun TextWidget(modifier: Modifier = Modifier, text: String) {
    showText(
        text = text,
        modifier = modifier,
        fontSize = AppDimens.brandTextSize,
        textColor = Color.White,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
