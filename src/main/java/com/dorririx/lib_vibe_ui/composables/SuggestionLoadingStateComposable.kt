/*
 * Draws a static loading placeholder for a suggestions list: a faint header label above three gray
 * rounded bars on a dark background. SuggestionsLoadingStateComposable stacks LoadingBox calls in
 * a Column, and each caller-built modifier sets the row's total height and its padding around the
 * bar.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Placeholder row shown while suggestions are loading
@Composable
fun LoadingBox(modifier: Modifier) {
    // The caller's modifier shapes this outer box, so its height and padding decide where the bar
    // sits.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Fixed 33dp gray bar with 4dp rounded corners, pinned to the top-start of the padded
        // space.
        Box(
            modifier = Modifier
                .height(33.dp)
                .fillMaxWidth()
                .background(
                    color = Color.Gray,
                    shape = RoundedCornerShape(4.dp)
                ), contentAlignment = Alignment.TopStart
        ) {
        }
    }
}

@Composable
fun SuggestionsLoadingStateComposable() {
    Column(
        modifier = Modifier.background(Color(0xFF1C1C1C)),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The 0x66 alpha makes the white text about 40% opaque.
        Text(
            text = "SUGGESTIONS FOR YOU",
            modifier = Modifier.padding(start = 8.dp),
            fontWeight = FontWeight(400),
            color = Color(0x66FFFFFF),
            fontSize = 10.sp
        )

        // Padding comes after height, so it eats into the 48dp: 48 − 13 − 4 leaves 31dp for the
        // bar.
        LoadingBox(
            modifier = Modifier
                .height(48.dp)
                .padding(top = 13.dp, bottom = 4.dp, end = 3.dp)
        )
        // Here 62 − 19 − 10 leaves 33dp, the same as the bar's own height.
        LoadingBox(
            modifier = Modifier
                .height(62.dp)
                .padding(top = 19.dp, bottom = 10.dp, end = 3.dp)
        )
        LoadingBox(
            modifier = Modifier
                .height(62.dp)
                .padding(top = 18.dp, bottom = 11.dp, end = 3.dp)
        )

        // Adds trailing space below the last bar.
        Spacer(modifier = Modifier.height(22.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun SuggestionsLoadingStateComposablePreview() {
    SuggestionsLoadingStateComposable()
}
