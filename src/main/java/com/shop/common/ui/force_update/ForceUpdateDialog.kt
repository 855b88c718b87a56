/*
 * Draws a full-screen dimmed layer with a centered card that holds an update prompt: a dark
 * rounded square above a button labeled Update New Version. ForceUpdateDialog builds the layer and
 * the card and places ForceUpdateView inside it. ForceUpdateView lays out the prompt and hands
 * button taps to the callback it is given. All sizes and corner radii come from AppDimens.
 */
package com.shop.common.ui.force_update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.shop.common.api.actions.AlsariaNavigator
import com.shop.common.ui.style.AppDimens

@Composable
fun ForceUpdateDialog(alsariaNavigator: AlsariaNavigator) {
    // Transparent overlay
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)), // semi-transparent background
        contentAlignment = Alignment.Center,
    ) {
        val context = LocalContext.current
        // Padding comes before fillMaxWidth, so the card fills the width minus a 16dp gap on each
        // side. wrapContentHeight keeps it only as tall as its content, and the Box centers it.
        Card(
            shape = RoundedCornerShape(AppDimens.dp10),
            elevation = AppDimens.dp8,
            modifier = Modifier.padding(AppDimens.dp16).fillMaxWidth().wrapContentHeight(),
        ) {
            // Child view for the force update content
            ForceUpdateView { }
        }
    }
}

@Composable
fun ForceUpdateView(onUpdateClick: () -> Unit) {
    // Padding is applied before clip and background, so the white rounded area sits 16dp inside
    // the card's own surface.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.dp16)
            .clip(RoundedCornerShape(AppDimens.dp12))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The padding leaves a 44dp square inside, from 60 minus 8 on each side.
        Box(
            modifier = Modifier
                .size(AppDimens.dp60)
                .background(Color.Black, RoundedCornerShape(AppDimens.dp8))
                .padding(AppDimens.dp8),
            contentAlignment = Alignment.Center,
        ) {
            // Size follows incoming constraints, so the requested 66dp width is clamped to 44dp,
            // while the 32dp height fits.
            Spacer(modifier = Modifier.size(AppDimens.dp66, AppDimens.dp32))
        }
        // The caller decides what a tap does.
        Button(onClick = onUpdateClick) {
            Text("Update New Version", style = MaterialTheme.typography.button)
        }
    }
}
