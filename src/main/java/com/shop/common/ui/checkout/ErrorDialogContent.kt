/*
 * Draws the body of an error dialog: the message centred in a white padded block, a spacer, then a
 * full-width rounded pill that acts as the close button. Both parts sit in a padded Column that is
 * centred in a Box. Tapping the pill only calls onCloseClick, so hiding the dialog is left to the
 * caller.
 */
package com.shop.common.ui.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.showStyledText

internal class ErrorDialogContent(private val errorMsg: String?,private val onCloseClick: () -> Unit) {
    // error message followed by an "OK" button that closes the dialog
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Column(modifier = Modifier.padding(20.dp)) {
                // A null errorMsg is shown as empty text, so the dialog still appears with only
                // the button.
                showStyledText(text = (errorMsg?:""),fontSize = AppDimens.sp14,textColor = AppColors.colorPalette18,fontWeight = FontWeight.Normal,modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White)
                    .padding(horizontal = AppDimens.dp10, vertical = AppDimens.dp6),paddingAll = false,textAlign = TextAlign.Center,)
                SpacerVerticalAtom(AppDimens.dp10)
                // Padding comes before clip and background, so the pill is inset by
                // buttonHorizontalPadding on each side. The corner radius equals the dp38 height,
                // which gives the pill fully rounded ends. The click lambda is remembered with
                // onCloseClick as the key, so it is recreated only when a different callback is
                // passed in.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .height(AppDimens.dp38)
                    .padding(horizontal = AppDimens.buttonHorizontalPadding)
                    .clip(RoundedCornerShape(AppDimens.dp38))
                    .background(AppColors.buttonBackground)
                    .clickable(onClick = remember(onCloseClick) { { onCloseClick() } }),horizontalArrangement = Arrangement.Center,verticalAlignment = Alignment.CenterVertically,) {
                    showStyledText(text = "OK",fontSize = AppDimens.sp12,textColor = Color.White,fontWeight = FontWeight.Normal,)
                }
            }
        }
    }
}
