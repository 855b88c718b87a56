/*
 * Renders a white, full-screen list of device identifiers. At the top is an app bar whose content
 * comes from the shared lambda in ComposableSingletons, and below it are two identical identifier
 * rows, each followed by a divider. Each row is a fixed-height Box with a label and a value
 * stacked at its start and a copy action at its end. All text is hard-coded, so both rows show the
 * same label and placeholder value.
 */
package com.dorririx.appComponent.privacy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DeviceIdentifiersMaiComposable() {
    Column(
        modifier = Modifier.fillMaxSize()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The default Material elevation gives the white bar a shadow that separates it from the
        // white list below.
        TopAppBar(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = Color.White,
            elevation = AppBarDefaults.TopAppBarElevation,
            content = ComposableSingletons.DeviceIdentifiersPreviewKt.`topAppBarLambda`,
        )
        // Every call renders the same fixed content, so repeating the call only duplicates the
        // row.
        DeviceIdentifierItem()
        Divider()
        DeviceIdentifierItem()
        // A divider follows every row, including the last, so a line also closes the list.
        Divider()
    }

}


@Composable
fun DeviceIdentifierItem() {
    // The height is fixed at 64dp with 16dp side padding. The children share one Box and are
    // placed only by their own align modifiers, at the start and end edges and centered
    // vertically.
    Box(
        modifier = Modifier.fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = 16.dp),
    ) {
        Column(
            modifier = Modifier.align(Alignment.CenterStart),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start,
        ) {
            // A thin weight at 14sp sets the label apart from the 12sp value shown under it.
            Text(
                text = "App Anonmyous Id",
                fontSize = 14.sp,
                fontWeight = FontWeight.Thin
            )

            Text(
                text = "xxxxxxxxxxxxxx",
                fontSize = 12.sp
            )
        }
        // This is plain blue text styled like a link. It has no click modifier, so it does not
        // respond to taps.
        Text(
            text = "Copy Now",
            modifier = Modifier.align(Alignment.CenterEnd),
            color = Color.Blue,
            fontSize = 12.sp
        )

    }
}
