/*
 * Draws a white toolbar of fixed height: a row with a back button and a title, followed by a thin
 * strip whose dark drop shadow acts as the bottom divider. A back tap calls the caller's
 * onBackClick directly, and the bar keeps no state of its own.
 */
package com.shop.common.ui.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AlsariaText

@Composable
fun AlsariaTopBar(
    text: String,
    onBackClick: () -> Unit
) {
    // Arrangement.Center vertically centers the row and the divider strip inside toolbarHeight.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppDimens.toolbarHeight)
            .background(color = Color.White),
        verticalArrangement = Arrangement.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick, content = backIcon)
            // The title always uses the same size, black colour and normal weight, whatever screen
            // supplies the text.
            AlsariaText(text = text, fontSize = AppDimens.sp14, textColor = Color.Black, fontWeight = FontWeight.Normal)
        }
        // Divider line with a shadow below the bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.dp1)
                .shadow(
                    AppDimens.dp1, ambientColor = Color.White,
                    spotColor = Color.DarkGray
                )
        )
    }
}

/**
 * A top-level composable lambda used as the IconButton content slot, sized at dp24 and with an
 * empty content description.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.ArrowBack,
        contentDescription = "",
        modifier = Modifier
            .size(AppDimens.dp24)
    )
}
