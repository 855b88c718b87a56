package com.shop.common.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.TextWithIcon

/**
 * Star icon sized by AppDimens.ratingIconSize, with the rating text and icon colours taken from
 * AppColors.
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
        SharedResourceProvider.instance.getRatingStarIcon(),
    )
}
