/*
 * Draws the card shown for MAX schedule entries as a rounded, elevated surface around shared
 * content. PreviewTest places that card alone in a column aligned to the top and start.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PreviewTest() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        ScheduleMaxPage()
    }
}

@Composable
fun ScheduleMaxPage() {

    // The 12.dp top padding sits outside the surface, so in the list it adds to the 16.dp spacing
    // between items.
    Surface(
        modifier = Modifier
            .padding(top = 12.dp),
        shape = RoundedCornerShape(12.dp),
        elevation = 12.dp
    ) {
        ComposableSingletonsScheduleMaxPageKt.maxScheduledContent()

    }
}
